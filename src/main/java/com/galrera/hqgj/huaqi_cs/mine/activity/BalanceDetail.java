/*
 * Lists bill details fetched from tools/getBillListByTime with empty start and end times. onCreate
 * sizes the title bar, binds views and sends the request. The reply returns to handlMessage under
 * what 101, which either binds the entries to a BalanceDetailAdapter or shows the nothing layout.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.BalanceDetailAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.BalanceDetailBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

/*
* 明细界面
* */
public class BalanceDetail extends BaseActivity{
    /**
     * Set in initView. nothing is the placeholder layout that is shown or hidden in place of the
     * list.
     */
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private LinearLayout nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        // Same sizing as the balance screen: status bar height plus 48dp, converted to pixels.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
        toRequest();
    }

    private void toRequest()
    {
        ClientParams params=new ClientParams();
        params.getMethod="tools/getBillListByTime";
        params.params.put("token",ShareData.getToken());
        params.params.put("start_time","");
        params.params.put("end_time","");
        // what 101 routes the reply to handlMessage, which reads body.obj as BalanceDetailBean.
        // The dialog stays up until that reply arrives.
        new NetTask(handler.obtainMessage(101),params,BalanceDetailBean.class).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("明细");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        nothing = (LinearLayout) findViewById(R.id.nothing);
    }

    @Override
    public void handlMessage(Message msg) {
        // The dialog closes for every reply. A reply that dataStatus flags ends handling without
        // touching either the list or the placeholder.
        dismissProgressDialog();
        ResponseBody body=(ResponseBody)(msg.obj);
        switch (msg.what)
        {
            case 101:
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                BalanceDetailBean detail = (BalanceDetailBean) body.obj;
                List<BalanceDetailBean.ListBean> list = detail.list;
                // detail.list must not be null. An empty list shows the "nothing" placeholder instead
                // of the list.
                if (list.size()>0) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    mRecyclerView.setLayoutManager(layoutManager);
                    // Rows reuse balance_recycler_item, the same row layout the balance screen
                    // uses, but with a detail-specific adapter.
                    BalanceDetailAdapter adapter = new BalanceDetailAdapter(R.layout.balance_recycler_item, list);
                    mRecyclerView.setAdapter(adapter);
                    nothing.setVisibility(View.GONE);
                }else {
                    nothing.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
