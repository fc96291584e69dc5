package com.galrera.hqgj.huaqi_cs.businessmen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.PeopleAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.MyFriendsList;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.PeopleBean;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.PeopleHeaderBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonAdapter;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.HeaderRecyclerAndFooterWrapperAdapter;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.ViewHolder;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list with pinyin index: optional header rows for new friends and pending requests, then
 * all friends sorted by name, with a side index bar and sticky letter titles.
 */
public class PeopleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView mRv;
    private PeopleAdapter mAdapter;
    //通讯录
    private List<PeopleHeaderBean> mHeaderDatas;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    private LinearLayoutManager mManager;
    private List<PeopleBean> mBodyDatas;//所有的Bean实体类
    SwipeRefreshLayout swipeRefreshLayout;
    Button butCXJZ;

    MineActivity mineActivity;
    MyFriendsList myFriendsList;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_people, container, false);

        mRv = (RecyclerView) view.findViewById(R.id.rv);
        mRv.setLayoutManager(mManager = new LinearLayoutManager(getActivity()));
        mTvSideBarHint = (TextView) view.findViewById(R.id.tvSideBarHint);//HintTextView
        //indexBar
        mIndexBar = (IndexBar) view.findViewById(R.id.indexBar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(getActivity(), 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        butCXJZ = (Button) view.findViewById(R.id.butCXJZ);
        butCXJZ.setOnClickListener(this);
        // Assigned before the first request because the handler calls mineActivity on every reply.
        // This cast requires the fragment to be hosted by MineActivity.
        mineActivity = (MineActivity) getActivity();
        // Started only after every view the handler touches exists: butCXJZ, swipeRefreshLayout,
        // mRv and mIndexBar.
        getMyFriendsList();
        return view;
    }

    /**
     * 通讯录
     */
    Handler handler = new Handler() {
        // Replies come back by message code: 0 for the friend list, 1 for editFriends, 2 for
        // addIsGreet. Every reply, success or failure, first hides the progress dialog and stops
        // the refresh spinner. A reply that comes after the fragment has left its activity stops
        // there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mineActivity.dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (getActivity() == null) {
                return;
            }

            ResponseBody responseBody = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 0:
                    // A true result from dataStatus is handled as a failed load: only the retry
                    // button is shown, and the list on screen is left as it was.
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                        butCXJZ.setVisibility(View.VISIBLE);
                    } else {
                        for (int i=0;i<mRv.getItemDecorationCount();i++){
                            mRv.removeItemDecorationAt(i);
                        }
                        butCXJZ.setVisibility(View.GONE);
                        // Each successful load rebuilds the header beans, the source list, both
                        // adapters, the decoration and the index from scratch.
                        myFriendsList = (MyFriendsList) responseBody.obj;
                        mHeaderDatas = new ArrayList<>();
                        mSourceDatas = new ArrayList<>();

                        // Header beans are added in a fixed order, new friends before requests.
                        // The header views below pick their bean by that order.
                        if (myFriendsList.newFriends.size() != 0)
                            mHeaderDatas.add(new PeopleHeaderBean(myFriendsList, "新好友", "新"));
                        if (myFriendsList.applyFriends.size() != 0)
                            mHeaderDatas.add(new PeopleHeaderBean(myFriendsList, "请求您加为好友", "请"));
                        // mSourceDatas starts with the header beans, and initDatas appends the
                        // sorted friends after them. The index bar and decoration read this
                        // combined list.
                        mSourceDatas.addAll(mHeaderDatas);

                        // Built with whatever mBodyDatas holds at this point. The real rows come
                        // later from initDatas through setDatas.
                        mAdapter = new PeopleAdapter(getActivity(), R.layout.people_item_select_city, mBodyDatas);
                        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
                            @Override
                            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                                switch (layoutId) {
                                    case R.layout.people_item_header:
                                        PeopleHeaderBean peopleHeaderBean = (PeopleHeaderBean) o;
                                        RecyclerView rvCity = (RecyclerView) holder.getView(R.id.rvCity);
                                        rvCity.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rvCity.setAdapter(new CommonAdapter<MyFriendsList.ApplyFriends>(getActivity(), R.layout.people_item_header_item, myFriendsList.applyFriends) {
                                            @Override
                                            public void convert(ViewHolder holder, final MyFriendsList.ApplyFriends s) {
                                                ImageView imgTX = (ImageView) holder.getView(R.id.imgTX);
                                                Button butTY = (Button) holder.getView(R.id.butTY);
                                                Button butSC = (Button) holder.getView(R.id.butSC);

                                                holder.setText(R.id.tvName, s.name + "   " + s.company_name);
                                                holder.setText(R.id.tvTime, s.date);
                                                GlideApp.with(getActivity()).load(s.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(imgTX);

                                                butTY.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mineActivity.showProgressDialog("");
                                                        // The progress dialog shown here is hidden on an SDK
                                                        // error, or otherwise by the handler when the
                                                        // editFriends reply arrives. Accepting sends status
                                                        // "1" and refusing sends status "2".
                                                        FriendshipManagerPresenter.acceptFriendRequest(s.id, new TIMValueCallBack<TIMFriendResult>() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                ToastUtils.showShort("请求失败");
                                                                mineActivity.dismissProgressDialog();
                                                            }

                                                            @Override
                                                            public void onSuccess(TIMFriendResult timFriendResult) {
                                                                editFriends(s.id, "1");
                                                            }
                                                        });
                                                    }
                                                });
                                                butSC.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mineActivity.showProgressDialog("");
                                                        FriendshipManagerPresenter.refuseFriendRequest(s.id, new TIMValueCallBack<TIMFriendResult>() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                ToastUtils.showShort("请求失败");
                                                                mineActivity.dismissProgressDialog();
                                                            }

                                                            @Override
                                                            public void onSuccess(TIMFriendResult timFriendResult) {
                                                                editFriends(s.id, "2");
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                        break;
                                    case R.layout.people_item_header_top:
                                        PeopleHeaderBean peopleHeaderBean1 = (PeopleHeaderBean) o;
                                        RecyclerView rvCity1 = (RecyclerView) holder.getView(R.id.rvCity1);
                                        rvCity1.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rvCity1.setAdapter(new CommonAdapter<MyFriendsList.NewFriends>(getActivity(), R.layout.people_item_headerxinhaoyou_item, myFriendsList.newFriends) {
                                            @Override
                                            public void convert(ViewHolder holder, final MyFriendsList.NewFriends s) {
                                                ImageView imgTX = (ImageView) holder.getView(R.id.imgTX);
                                                Button butLYL = (Button) holder.getView(R.id.butLYL);

                                                holder.setText(R.id.tvName, s.name + "    " + s.company_name);
                                                GlideApp.with(getActivity()).load(s.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(imgTX);

                                                butLYL.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The greeting is sent as a C2C text message to the
                                                        // friend's id. Only after it succeeds does
                                                        // addIsGreet record it on the server.
                                                        mineActivity.showProgressDialog("");
                                                        TIMMessage msg = new TIMMessage();
                                                        TIMTextElem elem = new TIMTextElem();
                                                        elem.setText("打了个招呼");
                                                        msg.addElement(elem);
                                                        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, s.id);
                                                        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                ToastUtils.showShort("请求失败");
                                                                mineActivity.dismissProgressDialog();
                                                            }

                                                            @Override
                                                            public void onSuccess(TIMMessage timMessage) {
                                                                addIsGreet(s.id);
                                                            }
                                                        });

                                                    }
                                                });
                                            }
                                        });
                                        break;
                                }
                            }
                        };

                        // The new-friends header always uses slot 0 and the request header slot 1.
                        // When there are no new friends, the request bean is the only entry, so it
                        // is at index 0.
                        if (myFriendsList.newFriends.size() != 0)
                            mHeaderAdapter.setHeaderView(0, R.layout.people_item_header_top, mHeaderDatas.get(0));
                        if (myFriendsList.applyFriends.size() != 0) {
                            if (myFriendsList.newFriends.size() == 0)
                                mHeaderAdapter.setHeaderView(1, R.layout.people_item_header, mHeaderDatas.get(0));
                            else
                                mHeaderAdapter.setHeaderView(1, R.layout.people_item_header, mHeaderDatas.get(1));

                        }
                        mRv.setAdapter(mHeaderAdapter);

                        // The offset passed here is the adapter's header count minus the header
                        // beans, because those beans are already rows in mSourceDatas. For
                        // example, with both headers shown and both beans listed, the offset is 2
                        // - 2 = 0.
                        mDecoration = new SuspensionDecoration(getActivity(), mSourceDatas)
                                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                                .setColorTitleBg(0xFFefefef)
                                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()))
                                .setColorTitleFont(getActivity().getResources().getColor(android.R.color.black))
                                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());
                        mRv.addItemDecoration(mDecoration);
                        Log.w("测试测试123123", mDecoration.getHeaderViewCount() + "====" + mRv.getItemDecorationCount());
                        //indexBar初始化
                        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                                .setNeedRealIndex(true)//设置需要真实的索引   也就是列表是否是字母排序的，根据情况来设置
                                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());

                        // The server groups friends into an array of lists. This flattens them
                        // because the index helper re-sorts the whole list anyway.
                        List<MyFriendsList.MyFriends> myFriendsListList = new ArrayList<>();
                        for (int i = 0; i < myFriendsList.myFriends.length; i++) {
                            for (int j = 0; j < myFriendsList.myFriends[i].size(); j++) {
                                myFriendsListList.add(myFriendsList.myFriends[i].get(j));
                            }
                        }
                        // Must run after mSourceDatas, mAdapter, mHeaderAdapter and mDecoration
                        // are set above, because initDatas uses all of them.
                        initDatas(myFriendsListList);
                    }
                    break;
                case 1:
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {

                    } else {
                        ToastUtils.showShort(responseBody.base.info);
                        // On success the list is reloaded so the accepted or refused request moves
                        // out of the header. On failure only the dialog is closed.
                        getMyFriendsList();
                    }
                    break;
                case 2:
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {

                    } else {
                        ToastUtils.showShort(responseBody.base.info);
                        // Reloads so the greeted friend's state is refreshed after the greeting is
                        // recorded.
                        getMyFriendsList();
                    }
                    break;
            }
        }
    };

    /**
     * Reply arrives as message code 2.
     */
    public void addIsGreet(String id) {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/addIsGreet";
        params.params.put("token", ShareData.getToken());
        params.params.put("friends_id", id);
        new NetTask(handler.obtainMessage(2), params, MyFriendsList.class).execute();
    }

    /**
     * Reply arrives as message code 1. Status is "1" from accept and "2" from refuse.
     */
    public void editFriends(String id, String status) {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/editFriends";
        params.params.put("token", ShareData.getToken());
        params.params.put("friends_id", id);
        params.params.put("status", status);
        new NetTask(handler.obtainMessage(1), params, MyFriendsList.class).execute();
    }

    /**
     * Reply arrives as message code 0. It is used for the first load, pull-to-refresh and the
     * retry button.
     */
    public void getMyFriendsList() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getMyFriendsList";
        params.params.put("token", ShareData.getToken());
        new NetTask(handler.obtainMessage(0), params, MyFriendsList.class).execute();
    }

    /**
     * 获取数据集合
     */
    private void initDatas(List<MyFriendsList.MyFriends> list) {
        // Converts server friends into index beans. Each call starts a new list, so nothing from
        // the previous load is kept.
        mBodyDatas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PeopleBean bean = new PeopleBean();
            bean.setName(list.get(i).name);
            // Assigned by position before sorting: even positions get "2" and odd get "1". After
            // the sort, the alternation follows the server order, not the sorted order.
            if (i % 2 == 0)
                bean.setIs_default("2");
            else
                bean.setIs_default("1");
            bean.company_name = list.get(i).company_name;
            bean.id = list.get(i).id;
            bean.is_greet = list.get(i).is_greet;
            bean.company_name = list.get(i).company_name;
            bean.category_name = list.get(i).category_name;
            bean.supply_num = list.get(i).supply_num;
            bean.buy_num = list.get(i).buy_num;
            bean.pic_url = list.get(i).pic_url;
            mBodyDatas.add(bean);
        }
        //排序交给Helper
        mIndexBar.getDataHelper()
                .sortSourceDatas(mBodyDatas);

        mAdapter.setDatas(mBodyDatas);
        mHeaderAdapter.notifyDataSetChanged();

        //mBodyDatas已排好序，直接填充即可
        mSourceDatas.addAll(mBodyDatas);
        mIndexBar.setmSourceDatas(mSourceDatas)
                .invalidate();
        mDecoration.setmDatas(mSourceDatas);
    }




    @Override
    public void onRefresh() {
        getMyFriendsList();
    }

    @Override
    public void onClick(View v) {
        getMyFriendsList();
    }

    /**
     * SuspensionDecoration
     */
    private SuspensionDecoration mDecoration;
    // 原始数据集合
    private List<BaseIndexPinyinBean> mSourceDatas;
}
