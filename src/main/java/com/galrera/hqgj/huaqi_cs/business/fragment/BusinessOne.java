/*
 * Shows a paged list of business posts fetched from tools/getDynamicList and filtered by type,
 * category and district, and lets the user open, spread or forward a post. Every request goes
 * through NetTask carrying a Message obtained from handler with a code, and handler dispatches on
 * that code: 101 replaces the list, 105 appends the next page, 102 confirms a spread, 103 keeps a
 * friends reply and 104 stores the category list and opens its popup. mPage, mType, mCategroy and
 * mDistrict are shared by all list requests, and each filter change resets mPage to 1 and reloads
 * through code 101. Area data is parsed on a background thread, and the area picker stays closed
 * until that data has entries.
 */
package com.galrera.hqgj.huaqi_cs.business.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.business.adapter.BusinessAdapter;
import com.galrera.hqgj.huaqi_cs.business.adapter.HangYeAdapter;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessBean;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessFrindsBean;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessOneBean;
import com.galrera.hqgj.huaqi_cs.business.bean.HangYeBean;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MyFrindList;
import com.galrera.hqgj.huaqi_cs.homepage.bean.PublishCategoryBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.views.LoadProgress;
import com.galrera.hqgj.huaqi_cs.views.TradeGridItemDecoration;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BusinessOne extends Fragment implements View.OnClickListener {

    /**
     * Backs the adapter; each code 101 reply replaces it and each code 105 reply grows it, and the
     * click listeners read from it by position.
     */
    private List<BusinessBean> mList = new ArrayList<>();
    private BusinessAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<PublishCategoryBean.CategoryBean> list = null;
    private ArrayList<Province> data; //省市区数据
    /**
     * Page sent with list requests: 1 after a refresh or filter change, raised by load-more and
     * lowered again when that load fails or brings nothing.
     */
    int mPage = 1;
    /**
     * Filter values sent with every list request; each starts as "0" until the user picks one.
     */
    String mType = "0";
    String mCategroy = "0";// id
    String mDistrict = "0";//id
    private String getProvince;// 选中的省份
    private String getCity;// 选中的地市
    private String getDistrict;// 选中的区县或地级市(直辖市,省直辖县级市下)
    private SmartRefreshLayout mRefreshLayout;
    private CustomPopWindow mPopWindow;
    private RadioGroup radioGroup;
    private RadioGroup mTypeGroup;
    /**
     * Holds the object of a successful code 103 reply; a failed reply leaves the previous value in
     * place.
     */
    BusinessFrindsBean frindsBean; // 保存获取好友成功后接口返回的数据

    /**
     * Null until the first category reply; onClick uses this to choose between fetching the
     * categories and showing the popup.
     */
    List<HangYeBean> mHangYeList = null;
    LoadProgress progress;
    /**
     * Receives every reply; msg.what is the code chosen when the request was sent and msg.obj is
     * the parsed reply. progress.hide() runs for every code, so it relies on progress having been
     * set by an earlier request; the first one is set by the toRequestData call in onViewCreated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseBody body = (ResponseBody) msg.obj;
            progress.hide();
            switch (msg.what) {
                case 101: // 刷新数据
                    // Ends the pull-to-refresh animation before the status check, so the animation
                    // stops on failed replies too. Whenever CommonUtils.dataStatus returns true
                    // for the reply's success flag and info, the reply is dropped here and in each
                    // case below.
                    mRefreshLayout.finishRefresh();
                    if (CommonUtils.dataStatus(body.base.success,body.base.info)) {
                        return;
                    }
                    if (mList != null) {
                        mList.clear();
                    }
                    // The list is replaced by the reply's list. A new adapter and new click
                    // listeners are installed for it, even when empty, and the listeners
                    // read mList at click time.
                    mList = body.list;
                    if (mList != null) {
                        mAdapter = new BusinessAdapter(getActivity(), R.layout.home_page_recycler_item, mList);
                        mRecyclerView.setAdapter(mAdapter);
                        // Item buttons: the details button opens BusinessContent with the post's
                        // select_id and type, the spread button calls toKuosan directly, and the
                        // forward button opens MyFrindList with the post's select_id.
                        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // 对查看详情，好友扩散，转介绍进行处理
                                switch (view.getId()) {
                                    case R.id.home_item_btn_liuyan:
                                        String id = mList.get(position).select_id;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", id);
                                        bundle.putString("type",mList.get(position).type);
                                        ActivityUtils.startActivity(bundle, BusinessContent.class);
                                        break;
                                    case R.id.home_item_btn_kuosan:
                                        toKuosan(position);
                                        break;
                                    case R.id.home_item_btn_zhuanjieshao:// 转介绍
                                        String _id = mList.get(position).select_id;// 信息id
                                        Bundle b = new Bundle();
                                        b.putString("id", _id);
                                        ActivityUtils.startActivity(b,MyFrindList.class);
                                        break;

                                }
                            }
                        });
                        // A tap on the row itself opens the same details screen as the details
                        // button.
                        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // 跳转到内容详情Activity
                                String id = mList.get(position).select_id;
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type",mList.get(position).type);
                                ActivityUtils.startActivity(bundle, BusinessContent.class);
                            }
                        });
                    }
                    break;
                case 102:// 扩散
                    if (CommonUtils.dataStatus(body.base.success,body.base.info)) {
                        return;
                    }
                        ToastUtils.showShort("扩散成功!");


                    break;
                case 103:// 获取好友
                    if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        return;
                    }
                    frindsBean = (BusinessFrindsBean) body.obj;

                    break;
                case 104:// 获取行业分类
                    if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        return;
                    }
                    // Cached so that later taps on the category button open the popup without
                    // another request.
                    mHangYeList = body.list;
                    showTradeList();
                    break;
                case 105:// 加载更多
                    // Stops the load-more animation first, for the same reason as finishRefresh
                    // above.
                    mRefreshLayout.finishLoadMore();
                    if (CommonUtils.dataStatus(body.base.success,body.base.info) || mAdapter == null) {
                        // Undoes the increment made in onLoadMore, so the next pull asks for the
                        // same page again; so does a reply before any list was loaded. For example,
                        // if the fetch of page 4 fails, mPage goes back to 3 and the next pull asks
                        // for 4 again.
                        mPage--;
                        return;
                    }

                    // Appending relies on mAdapter created by an earlier 101 reply.
                    if (body.list.size() > 0) {
                        List<BusinessBean> cache = body.list;
                        mList.addAll(cache);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort("没有更多数据");
                       mPage--;
                    }
                    break;
            }
        }
    };
    /**
     * Pull to refresh restarts at page 1 and uses code 101 so that the reply replaces the list;
     * unlike toRequestData, it shows no progress dialog.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            mPage = 1;
            toRequestDataNoDial(101, mPage, mType, mCategroy,mDistrict);

        }
    };
    /**
     * Raises mPage before asking, so the request is for the next page; the code 105 reply then
     * appends its items or undoes the increment.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            mPage++;
            toRequestDataNoDial(105, mPage, mType, mCategroy,mDistrict);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // First load, with page 1 and every filter at its starting value; this call also sets
        // progress before any reply is handled.
        toRequestData(mPage,mType,mCategroy,mDistrict);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_one_fragment, container, false);
        return view;
    }

    private void initViews() {
        // Views are looked up through the hosting activity rather than through this fragment's own
        // view.
        mRecyclerView = getActivity().findViewById(R.id.business_one_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        radioGroup = getActivity().findViewById(R.id.group);

        mRefreshLayout = getActivity().findViewById(R.id.refresh);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));//头部刷新样式
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()));//加载更多样式
        mRefreshLayout.setOnRefreshListener(refreshListener);
        mRefreshLayout.setOnLoadMoreListener(loadMoreListener);

        getActivity().findViewById(R.id.leixing).setOnClickListener(this);
        getActivity().findViewById(R.id.hangye).setOnClickListener(this);
        getActivity().findViewById(R.id.quyu).setOnClickListener(this);

        // Reads the city.json asset off the main thread into data. data is set to an empty list
        // first and filled only after parsing, so the area button's null-or-empty check turns the
        // user away until loading is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                data = new ArrayList<Province>();
                try {
                    json = ConvertUtils.toString(getActivity().getAssets().open("city.json"));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                data.addAll(JSON.parseArray(json, Province.class));
            }
        }).start();
    }

    /**
     * Opens the area picker with a preset province and city. On a pick, the area ids are stored
     * and the list reloads from page 1 with the new district and the current type and category.
     */
    private void getAddress() {
        AddressPicker picker = new AddressPicker(getActivity(), data);
        picker.setSelectedItem("河北", "石家庄", "");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                //id值
                getProvince = province.getAreaId();
                getCity = city.getAreaId();
                mPage = 1;
                // A city without counties has no county to choose, so its own id is sent as the
                // district; a city with counties sends the chosen county's id.
                if (city.getCounties().size() != 0) {
                    getDistrict = county.getAreaId();
                } else {
                    getDistrict = getCity;
                }
                mDistrict = getDistrict;
                toRequestData(mPage,mType,mCategroy,getDistrict);
            }
        });
        picker.show();
    }

    /**
     * Full list request that always replies with code 101, so the reply replaces the list. It
     * shows a progress dialog that handler hides when the reply arrives.
     */
    private void toRequestData(int page, String type, String categroy, String district) {
        // 获取全部信息
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getDynamicList";
        params.params.put("token", ShareData.getToken());
        params.params.put("page", page + "");
        params.params.put("type", type);
        params.params.put("category", categroy);
        params.params.put("district", district);
        new NetTask(handler.obtainMessage(101), params, new TypeToken<ArrayList<BusinessBean>>() {
        }.getType()).execute();
        progress = new LoadProgress(getActivity());
        progress.show();
    }

    /**
     * Same request as toRequestData but without the progress dialog; messageType picks how the
     * reply is used, with 101 replacing the list and 105 appending to it.
     */
    private void toRequestDataNoDial(int messageType,int page, String type, String categroy, String district) {
        // 获取全部信息
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getDynamicList";
        params.params.put("token", ShareData.getToken());
        params.params.put("page", page + "");
        params.params.put("type", type);
        params.params.put("category", categroy);
        params.params.put("district", district);
        new NetTask(handler.obtainMessage(messageType), params, new TypeToken<ArrayList<BusinessBean>>() {
        }.getType()).execute();
    }

    /**
     * Spreads the post at position by sending its select_id to dynamic/addFromTo; the code 102
     * reply only shows a toast on success.
     */
    private void toKuosan(int position) {
        // 扩散操作
        String id = mList.get(position).select_id;
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/addFromTo";
        params.params.put("token", ShareData.getToken());
        params.params.put("id", id);
        new NetTask(handler.obtainMessage(102), params, BusinessOneBean.class).execute();
        progress = new LoadProgress(getActivity());
        progress.show();
    }

    /**
     * Builds a new full-screen popup on each call from the cached category list and drops it below
     * the filter bar, 20 down.
     */
    private void showTradeList() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.publish_trade_recycler, null);
        handleListView(mView, mHangYeList);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(mView).size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT).create()
                .showAsDropDown(radioGroup, 0, 20);
    }

    /**
     * Shows the categories in a four-column grid. A tap closes the popup, sets mCategroy to that
     * category's id and reloads from page 1, keeping the current type and district.
     */
    private void handleListView(View mView, final List<HangYeBean> mHangYeList) {
        RecyclerView recyclerView = mView.findViewById(R.id.trade_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new TradeGridItemDecoration(5));
        HangYeAdapter adapter = new HangYeAdapter(R.layout.trade_recycler_item, mHangYeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 点击 刷新数据
                mPopWindow.dissmiss();
                mPage = 1;
                mCategroy = mHangYeList.get(position).id;
                toRequestData(mPage,mType,mCategroy,mDistrict);
            }
        });
    }


    /**
     * 扩散
     */
    private void showKuosanDialog(final int position) {
        // Asks before spreading; on confirm it sends the same dynamic/addFromTo request as
        // toKuosan, and the reply is handled under code 102.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("发布扩散");
        builder.setMessage("是否扩散这条信息?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String id = mList.get(position).select_id;
                ClientParams params = new ClientParams();
                params.getMethod = "dynamic/addFromTo";
                params.params.put("token", ShareData.getToken());
                params.params.put("id", id);
                new NetTask(handler.obtainMessage(102), params, BusinessOneBean.class).execute();
                progress = new LoadProgress(getActivity());
                progress.show();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leixing:
                showTypePopu();
                break;
            case R.id.hangye:
                // Categories are fetched only once; the popup then opens from the reply, and later
                // taps reuse the cached list.
                if (mHangYeList == null) {
                    // 获取行业分类数据
                    toRequestFenlei();
                } else {
                    showTradeList();
                }
                break;

            case R.id.quyu:
                // data is null until the loading thread starts and empty until that thread
                // finishes parsing; in either case the picker is not opened.
                if (data == null || data.size() == 0) {
                    ToastUtils.showShort("数据加载中...");
                    return;
                }
                getAddress();
                break;
        }
    }

    /**
     * Popup with the two type options. Checking one sets mType, resets the page to 1, closes the
     * popup and reloads the list with the current category and district.
     */
    private void showTypePopu() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.business_select_type_popu, null);
        mTypeGroup = mView.findViewById(R.id.group);
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(mView).size(ViewGroup.LayoutParams.MATCH_PARENT, 300).create()
                .showAsDropDown(radioGroup, 0, 0);

        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1: // 传2
                        mPage = 1;
                        mType = "2";

                        break;
                    case R.id.rb_2: // 传1
                        mPage = 1;
                        mType = "1";

                        break;
                }
                popWindow.dissmiss();
                toRequestData(mPage,mType,mCategroy,mDistrict);

            }
        });

    }

    /**
     * Requests the category list with a progress dialog; the code 104 reply stores it in
     * mHangYeList and opens the category popup.
     */
    private void toRequestFenlei() {
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/getAllClassification";
        params.params.put("token", ShareData.getToken());
        new NetTask(handler.obtainMessage(104), params, new TypeToken<ArrayList<HangYeBean>>() {
        }.getType()).execute();
        progress = new LoadProgress(getActivity());
        progress.show();
    }

}
