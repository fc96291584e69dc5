/*
 * Shows the whole home status list inside one outer row that hosts a nested vertical list. The
 * constructor wraps the list in a one-element list, so convert runs for that single row with every
 * status and builds a HomeStatusAdapter over the same list. Row taps and the liuyan button open
 * BusinessContent with the status's select_id and type, and the zhuanjieshao button opens
 * MyFrindList with the id. The kuosan button posts a request through NetTask, whose reply comes
 * back to the handler field as message 101 and shows a toast unless CommonUtils.dataStatus returns
 * true.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessOneBean;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MyFrindList;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.Collections;
import java.util.List;

/**
 * 首页——状态列表——适配器
 */
public class HomePageAdapter extends BaseQuickAdapter<List<HomePageBean.DataBean>, BaseViewHolder> {

    public HomePageAdapter(int layoutResId, List<HomePageBean.DataBean> data) {
        // Collections.singletonList gives an immutable list of exactly one element, so the outer
        // adapter has one data item that cannot be added to or removed from.
        super(layoutResId, Collections.singletonList(data));
    }

    /**
     * With an empty list nothing is set up, and a recycled row's nested list keeps whatever it
     * had; otherwise every bind creates a fresh layout manager, adapter and listeners.
     */
    @Override
    protected void convert(BaseViewHolder helper, List<HomePageBean.DataBean> item) {
        //检查集合中是否有数据
        if (item.size() > 0) {
            //初始化RecyclerView
            RecyclerView recyclerView = helper.getView(R.id.home_more_status_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //实例化Adapter
            HomeStatusAdapter statusAdapter = new HomeStatusAdapter(R.layout.home_page_recycler_item, item);
            recyclerView.setAdapter(statusAdapter);
            //设置点击事件
            statusAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position comes from the nested adapter, which was built on this same list,
                    // so it indexes item directly.
                    String id = item.get(position).select_id;
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("type", item.get(position).type);
                    ActivityUtils.startActivity(bundle, BusinessContent.class);
                }
            });

            //设置子控件监听
            statusAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the three ids HomeStatusAdapter registers with addOnClickListener
                    // arrive here; any other id matches no case and is ignored.
                    switch (view.getId()) {
                        case R.id.home_item_btn_liuyan:
                            String id = item.get(position).select_id;
                            Bundle liuyanBundle = new Bundle();
                            liuyanBundle.putString("id", id);
                            liuyanBundle.putString("type", item.get(position).type);
                            ActivityUtils.startActivity(liuyanBundle, BusinessContent.class);
                            break;
                        case R.id.home_item_btn_kuosan:
                            toRequestKuosan(item, position);
                            break;
                        case R.id.home_item_btn_zhuanjieshao:
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.get(position).select_id);
                            // Unlike the other targets, only the id is passed and no type extra is
                            // set.
                            ActivityUtils.startActivity(bundle, MyFrindList.class);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sends the ShareData token and the status's select_id as params for the dynamic/addFromTo
     * method.
     */
    private void toRequestKuosan(List<HomePageBean.DataBean> statusList, int listPosition) {
        String id = statusList.get(listPosition).select_id;
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "dynamic/addFromTo";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("id", id);
        // obtainMessage(101) ties the message to handler with what set to 101, which is how the
        // reply reaches the case below.
        NetTask netTask = new NetTask(handler.obtainMessage(101), clientParams, BusinessOneBean.class);
        netTask.execute();
    }

    /**
     * - 处理网络访问的各种返回值
     */
    Handler handler = new Handler() {
        // The no-argument Handler constructor binds it to the Looper of the thread that created
        // the adapter, so handleMessage runs there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast and the later response.base access require msg.obj to be a ResponseBody with
            // base set.
            ResponseBody response = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 101:
                    // When dataStatus returns true for the reply's success and info values, the
                    // method returns before the toast.
                    if (CommonUtils.dataStatus(response.base.success, response.base.info)) {
                        return;
                    }
                    ToastUtils.showShort("扩散成功");
                    break;
            }
        }
    };

}
