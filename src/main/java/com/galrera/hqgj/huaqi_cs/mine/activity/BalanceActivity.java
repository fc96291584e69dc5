/*
 * Shows balance figures and a bill list fetched from tools/getBillListByMonth. onCreate sizes the
 * title bar, binds views in initView and then sends the request. The reply comes back to
 * handlMessage under what 101, which writes the amounts into the text views and hands the bill
 * list to a BalanceAdapter. The two buttons only open the withdraw screen and the detail screen.
 * initView must run before the request so the views exist when the reply is written.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.BalanceAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.BalanceBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

/*
* 余额 和提现界面
* */
public class BalanceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Found once in initView and written only by setMessage when a successful reply arrives.
     */
    private TextView mTotalMoney, mFreezeMoney, mInMoney, mOutMoney, mTime;
    private RecyclerView mRecyclerView;
    private BalanceAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // The title bar height is the status bar height plus 48dp in pixels, so the bar extends
        // under the translucent status bar. For example, a 72px status bar at density 3 gives 72 +
        // 144 = 216px.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
        toRequest();
    }

    private void toRequest()
    {
        ClientParams params=new ClientParams();
        params.getMethod="tools/getBillListByMonth";
        params.params.put("token",ShareData.getToken());
        params.params.put("time","");
        params.params.put("page","1");
        // The message carries what 101, the key handlMessage switches on, and BalanceBean is the
        // type the reply is read as. The time and page values are fixed: an empty time and page
        // "1".
        new NetTask(handler.obtainMessage(101),params,BalanceBean.class).execute();
        // The dialog opened here is closed by handlMessage when the reply arrives.
        showProgressDialog("正在请求数据...");
    }

    /**
     * Must run before toRequest, because the reply handler writes into the views found here.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.balance_recyler);
        mTotalMoney = (TextView) findViewById(R.id.total_money);
        mFreezeMoney = (TextView) findViewById(R.id.freeze_money);
        mInMoney = (TextView) findViewById(R.id.in_money);
        mOutMoney = (TextView) findViewById(R.id.out_money);
        mTime = (TextView) findViewById(R.id.time);
        findViewById(R.id.tixian).setOnClickListener(this);
        findViewById(R.id.all).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tixian:
                ActivityUtils.startActivity(BalanceExtract.class);
                break;
            case R.id.all:
                ActivityUtils.startActivity(BalanceDetail.class);
                break;
        }
    }

    @Override
    public void handlMessage(Message msg) {
        // Every reply closes the dialog before anything else, even one that fails. When dataStatus
        // returns true the reply is dropped and the text views keep their previous values.
        dismissProgressDialog();
        ResponseBody body=(ResponseBody)(msg.obj);
        switch (msg.what)
        {
            case 101:
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                BalanceBean balance = (BalanceBean) body.obj;
                setMessage(balance);
                break;
        }
    }

    /**
     * Amounts are shown as the server strings, with income prefixed "+ " and pay prefixed "- ".
     * For example, income_num "50.00" shows as "+ 50.00". A new layout manager and adapter are set
     * on each call, replacing any earlier list.
     */
    private void setMessage(BalanceBean balance) {
        mTotalMoney.setText(balance.balance_num);
        mFreezeMoney.setText(balance.freezing_num);
        mInMoney.setText("+ " + balance.income_num);
        mOutMoney.setText("- " + balance.pay_num);
        mTime.setText(balance.date);
        List<BalanceBean.ListBean> list = balance.list;

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BalanceAdapter(R.layout.balance_recycler_item, list);
        mRecyclerView.setAdapter(mAdapter);
    }
}
