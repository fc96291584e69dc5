/*
 * Shows the user's own entries in three tabs, each tied to a type string "1", "2" or "3" sent to
 * dynamic/myFromTo, with pull-to-refresh, load-more paging and an edit mode for deleting selected
 * rows. The shared fields page and type hold the request state: tab clicks and refresh reset page
 * to 1, load-more increments it, and setMyFromTo reads both when it builds the request. Responses
 * come back through handlMessage. There, what 0 rebuilds or extends the adapter list, and what 1
 * follows a delete by reloading the current tab from page 1. Each request opens a progress dialog
 * that handlMessage closes.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.MyProliferationAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyKS;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyProliferationBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyProliferationActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {

    RecyclerView recyclerView;
    Button butGongYing, butQiuGou, butDongTai;
    SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with the next list request. Tab clicks, refresh and the post-delete reload
     * set it to 1, load-more raises it, and a failed load in handlMessage lowers it again.
     */
    int page = 1;
    MyProliferationAdapter mAdapter;
    public View linNoResult;
    TextView title_right;
    LinearLayout butSC;
    /**
     * Type of the tab currently loaded. setMyFromTo stores its argument here so that refresh,
     * load-more and the post-delete reload repeat the same tab.
     */
    String type = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myproliferation);
        initView();

    }

    /**
     * Each tab branch highlights its own button and greys the other two. It resets page before
     * calling setMyFromTo because the request reads the page field; without the reset, switching
     * tabs after scrolling would ask the new tab for a later page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butGongYing:
                butGongYing.setBackgroundResource(R.drawable.attention_chatting);
                butGongYing.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorWhite));
                butQiuGou.setBackgroundResource(R.drawable.myproliferation);
                butQiuGou.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorGrayMore));
                butDongTai.setBackgroundResource(R.drawable.myproliferation);
                butDongTai.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorGrayMore));
                page = 1;
                setMyFromTo("1");
                break;
            case R.id.butQiuGou:
                butGongYing.setBackgroundResource(R.drawable.myproliferation);
                butGongYing.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorGrayMore));
                butQiuGou.setBackgroundResource(R.drawable.attention_chatting);
                butQiuGou.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorWhite));
                butDongTai.setBackgroundResource(R.drawable.myproliferation);
                butDongTai.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorGrayMore));
                page = 1;
                setMyFromTo("2");
                break;
            case R.id.butDongTai:
                butGongYing.setBackgroundResource(R.drawable.myproliferation);
                butGongYing.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorGrayMore));
                butQiuGou.setBackgroundResource(R.drawable.myproliferation);
                butQiuGou.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorGrayMore));
                butDongTai.setBackgroundResource(R.drawable.attention_chatting);
                butDongTai.setTextColor(ContextCompat.getColor(MyProliferationActivity.this, R.color.colorWhite));
                page = 1;
                setMyFromTo("3");
                break;
            case R.id.title_right:
                // Toggles edit mode by the title's current text. Entering it clears bolMyPro on
                // every row so earlier selections are not carried over, sets the adapter's
                // bolCheck flag and shows the butSC bar. Leaving it hides the bar but keeps the
                // flags.
                if ("编辑".equals(title_right.getText().toString().trim())) {
                    title_right.setText("完成");
                    mAdapter.bolCheck = true;
                    for (MyProliferationBean mpb : mAdapter.getData()) {
                        mpb.bolMyPro = false;
                    }
                    mAdapter.notifyDataSetChanged();
                    butSC.setVisibility(View.VISIBLE);
                } else {
                    title_right.setText("编辑");
                    mAdapter.bolCheck = false;
                    mAdapter.notifyDataSetChanged();
                    butSC.setVisibility(View.GONE);
                }
                break;
            case R.id.butSC:
                // Joins the id of every checked row with commas, so checked ids 5 and 9 give
                // "5,9"; index keeps the comma off the first entry. With nothing checked the
                // delete request is still sent, with an empty string.
                StringBuffer sb = new StringBuffer();
                int index = 0;
                for (MyProliferationBean mp : mAdapter.getData()) {
                    if (mp.bolMyPro) {
                        if (index != 0) {
                            sb.append(",");
                        }
                        sb.append(mp.mp.id);
                        index++;
                    }
                }
                setDelFromTo(sb.toString());
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("我的扩散");
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        title_right = (TextView)findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("编辑");
        title_right.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        butGongYing = (Button) findViewById(R.id.butGongYing);
        butGongYing.setOnClickListener(this);
        butQiuGou = (Button) findViewById(R.id.butQiuGou);
        butQiuGou.setOnClickListener(this);
        butDongTai = (Button) findViewById(R.id.butDongTai);
        butDongTai.setOnClickListener(this);
        butSC = (LinearLayout) findViewById(R.id.butSC);
        butSC.setOnClickListener(this);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.merchantrefresh);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this));
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        linNoResult = findViewById(R.id.linNoResult);

        // The adapter starts without data, and the first tab (type "1", page 1) is requested right
        // after.
        mAdapter = new MyProliferationAdapter(this, null);
        recyclerView.setAdapter(mAdapter);
        setMyFromTo("1");
    }

    /**
     * 我的扩散
     */
    public void setMyFromTo(String type) {
        this.type = type;
        ClientParams mClientParams = new ClientParams();
        mClientParams.getMethod = "dynamic/myFromTo";
        mClientParams.params.put("token", ShareData.getToken());
        mClientParams.params.put("type", type);
        mClientParams.params.put("page", page + "");
        // Message what 0 routes the response to the list branch of handlMessage, with the body
        // parsed as MyKS.
        NetTask netTask = new NetTask(handler.obtainMessage(0), mClientParams, MyKS.class);
        netTask.execute();

        showProgressDialog("");
    }

    /**
     * 删除我的扩散
     */
    public void setDelFromTo(String id) {
        ClientParams mClientParams = new ClientParams();
        mClientParams.getMethod = "dynamic/delFromTo";
        mClientParams.params.put("token", ShareData.getToken());
        // The comma-joined id string built in the butSC branch is sent as a single id[] value.
        mClientParams.params.put("id[]", id);
        // Message what 1 routes the reply to the delete branch of handlMessage.
        NetTask netTask = new NetTask(handler.obtainMessage(1), mClientParams, MyKS.class);
        netTask.execute();

        showProgressDialog("");
    }

    @Override
    public void handlMessage(Message msg) {
        // The dialog and both refresh indicators are closed on every response, whichever action
        // started it, so a failed request does not leave a spinner running.
        dismissProgressDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ResponseBody rb = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // When dataStatus returns true the list is left unchanged. A failed load-more
                // rolls page back, from 3 to 2 for example, so the next load-more asks for page 3
                // again; page 1 stays 1.
                if (CommonUtils.dataStatus(rb.base.success, rb.base.info)) {
                    if (page != 1) {
                        page--;
                    }
                    return;
                }

                MyKS ks = (MyKS) rb.obj;
                // The tab labels are rewritten with the counts from each list response, including
                // later pages.
                butGongYing.setText("供应（"+ks.supply_num+"）");
                butQiuGou.setText("求购（"+ks.buy_num+"）");
                butDongTai.setText("动态（"+ks.dynamic_num+"）");
                List<MyProliferationBean>mpbs = new ArrayList<>();
                // Flattens the nested list. The first entry of each inner list becomes an ITEMDATE
                // row and the rest become ITEM rows, so [[a,b,c],[d]] gives a ITEMDATE, b ITEM, c
                // ITEM, d ITEMDATE. An empty inner list adds no rows.
                for (List<MyKS.MP> mp : ks.list) {
                    boolean bol = true;
                    for (MyKS.MP mpn : mp) {
                        if (bol) {
                            bol = false;
                            MyProliferationBean mpb = new MyProliferationBean(MyProliferationBean.ITEMDATE);
                            mpb.mp = mpn;
                            mpbs.add(mpb);
                        } else {
                            MyProliferationBean mpb = new MyProliferationBean(MyProliferationBean.ITEM);
                            mpb.mp = mpn;
                            mpbs.add(mpb);
                        }
                    }
                }

                if(page ==1) {//加载第一页清除数据
                    mAdapter.getData().clear();
                    mAdapter.addData(mpbs);
                    mAdapter.notifyDataSetChanged();
                }else {
                    mAdapter.addData(mpbs);
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view depends on the adapter's total row count after the merge, so an
                // empty later page leaves it hidden.
                if(mAdapter.getData().size() ==0){
                    linNoResult.setVisibility(View.VISIBLE);
                }else{
                    linNoResult.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Here a false result from dataStatus is the success case: the server message is
                // shown and the current tab is fetched again from page 1.
                if (!CommonUtils.dataStatus(rb.base.success, rb.base.info)) {
                    ToastUtils.showShort(rb.base.info);
                    // The reload starts at page 1, so after a delete only the first page of the
                    // current tab is shown again.
                    page = 1;
                    setMyFromTo(type);
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        setMyFromTo(type);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is raised before the request, and handlMessage lowers it again if the load fails.
        page++;
        setMyFromTo(type);
    }
}
