/*
 * Lists the user's bank cards and lets them be added or deleted. onResume and the swipe gesture
 * both call getDatas, whose reply (what 0) replaces the adapter. title_right toggles an edit mode
 * stored in mAdapter.bolCheck. In edit mode bankCard deletes the checked cards (reply what 1);
 * otherwise it opens AddBankCardActivity. A successful delete calls onResume to fetch the list
 * again, and returning from the add screen also runs onResume, so the list reloads in both cases.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.mine.adapter.BankCardAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.BankBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

//银行卡列表
public class BankCardActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    TextView textView;//标题
    RecyclerView recyclerView;//列表
    SwipeRefreshLayout swipeRefreshLayout;//刷新
    /**
     * Rebuilt on every list reply, so the bolCheck and bolbank values from before the reload are
     * not carried over.
     */
    BankCardAdapter mAdapter;
    /**
     * Bottom label that reads as add card outside edit mode and delete card inside it. Its text is
     * switched together with title_right.
     */
    TextView tvTJ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                if (mAdapter == null) {
                    break;
                }
                // The mode is read from the title text itself: "编辑" means not editing. This branch
                // therefore enters edit mode and clears every card's bolbank so that none starts
                // checked.
                if("编辑".equals(textView.getText().toString().trim())){
                    textView.setText("完成");
                    tvTJ.setText("删除银行卡");
                    mAdapter.bolCheck=true;
                    for (BankBean entity: mAdapter.getData()) {
                        entity.bolbank = false;
                    }
                    mAdapter.notifyDataSetChanged();

                }else{
                    // Leaving edit mode keeps the bolbank flags as they are; they are cleared the
                    // next time edit mode is entered.
                    textView.setText("编辑");
                    tvTJ.setText("添加银行卡");
                    mAdapter.bolCheck=false;
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("银行卡管理");
        // The title bar height is the status bar height plus 48dp in pixels, and its width matches
        // the parent.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        textView = (TextView) findViewById(R.id.title_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("编辑");
        textView.setOnClickListener(this);

        tvTJ = (TextView) findViewById(R.id.tvTJ);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner's offset starts at 0 and ends 30dp down, converted with
        // CommonUtils.dip2px.
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(this, 30f));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);//设置刷新icon颜色
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void handlMessage(Message msg) {
        // Both reply kinds stop the dialog and the refresh spinner first, including failed replies
        // that dataStatus makes return early.
        dismissProgressDialog();
        swipeRefreshLayout.setRefreshing(false);
        ResponseBody body=(ResponseBody)(msg.obj);
        switch (msg.what)
        {
            case 0:
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                List<BankBean> list = body.list;
                // mAdapter exists only after the first list reply. Until then onClick does nothing
                // and bankCard opens the add-card screen.
                mAdapter = new BankCardAdapter(this, R.layout.adapter_bankcard,list);
                recyclerView.setAdapter(mAdapter);
                break;
            case 1:
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                // After a delete the server's info text is shown. onResume is then called to reuse
                // its reload, which turns the spinner on and calls getDatas again.
                ToastUtils.showShort(body.base.info);
                onResume();
                break;
        }
    }

    /**
     * Requests the card list with the token read from the stored key "token". what 0 routes the
     * reply, parsed as a list of BankBean, to handlMessage.
     */
    public void getDatas() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/bankcardList";
        params.params.put("token", ShareData.getShareStringData("token"));
        new NetTask(handler.obtainMessage(0), params,new TypeToken<ArrayList<BankBean>>(){}.getType()).execute();
    }




    /**
     * In edit mode, joins the ids of the checked cards with commas; for example, checked ids 3 and
     * 7 give "3,7". bol ensures a comma goes only between ids. With no card checked, the id value
     * sent is empty.
     */
    public void bankCard(View view) {
        if(mAdapter != null && mAdapter.bolCheck){
            StringBuffer stringBuffer=new StringBuffer();
            Boolean bol=false;
            for (BankBean entity: mAdapter.getData()) {
                if(entity.bolbank){
                    if(bol)stringBuffer.append(",");
                    bol=true;
                    stringBuffer.append(entity.id);
                }
            }
            ClientParams params = new ClientParams();
            params.getMethod = "/tools/delBank";
            params.params.put("token", ShareData.getShareStringData("token"));
            params.params.put("id", stringBuffer.toString());
            // The reply is parsed as LoginBean, but case 1 only reads body.base.
            new NetTask(handler.obtainMessage(1), params, LoginBean.class).execute();
            showProgressDialog("正在删除...");
        }else{
            // Outside edit mode, opens the add screen and forwards the true_name and phone extras
            // this screen was started with.
            Intent intent = new Intent(this, AddBankCardActivity.class);
            intent.putExtra("true_name",getIntent().getStringExtra("true_name"));
            intent.putExtra("phone",getIntent().getStringExtra("phone"));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only refetches; handlMessage stops the spinner when the reply arrives.
        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return, for example after adding a card. The spinner
        // is turned on here because this fetch is not started by a swipe.
        swipeRefreshLayout.setRefreshing(true);
        getDatas();
    }
}
