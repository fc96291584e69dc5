/*
 * Shows two referral lists behind two tab buttons, each mapped to a type string sent to
 * dynamic/myIntroduce. butJieShaoGeiWo uses "2", which is also the initial tab, and butWoDeJieShao
 * uses "1". The page and type fields carry the request state: tab clicks and pull-to-refresh reset
 * page to 1, load-more increments it, and myIntroduce reads both. Responses arrive in handlMessage
 * under what 0, which updates the tab counts and either replaces the list on page 1 or appends to
 * it.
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
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.MyReferralAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyReferralBean;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyZJS;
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

public class MyReferralActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {

    RecyclerView recyclerView;
    Button butJieShaoGeiWo, butWoDeJieShao;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Page number sent by myIntroduce. Tab clicks and refresh set it to 1, load-more raises it,
     * and a failed load lowers it again.
     */
    int page = 1;
    MyReferralAdapter mAdapter;
    public View linNoResult;
    /**
     * Type of the tab on screen. myIntroduce stores its argument here so that refresh and
     * load-more repeat it. It starts as "2" to match the initial request.
     */
    public String type = "2";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreferral);
        initView();

    }

    /**
     * Each branch highlights the pressed button, greys the other and resets page before calling
     * myIntroduce, which sends the page field as it stands.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butJieShaoGeiWo:
                butJieShaoGeiWo.setBackgroundResource(R.drawable.myreferral_dj);
                butJieShaoGeiWo.setTextColor(ContextCompat.getColor(MyReferralActivity.this, R.color.colorWhite));
                butWoDeJieShao.setBackgroundResource(R.drawable.myreferral);
                butWoDeJieShao.setTextColor(ContextCompat.getColor(MyReferralActivity.this, R.color.colorGrayMore));
                page = 1;
                myIntroduce("2");
                break;
            case R.id.butWoDeJieShao:
                butJieShaoGeiWo.setBackgroundResource(R.drawable.myreferral);
                butJieShaoGeiWo.setTextColor(ContextCompat.getColor(MyReferralActivity.this, R.color.colorGrayMore));
                butWoDeJieShao.setBackgroundResource(R.drawable.myreferral_dj);
                butWoDeJieShao.setTextColor(ContextCompat.getColor(MyReferralActivity.this, R.color.colorWhite));
                page = 1;
                myIntroduce("1");
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("我的转介绍");
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        butJieShaoGeiWo = (Button) findViewById(R.id.butJieShaoGeiWo);
        butJieShaoGeiWo.setOnClickListener(this);
        butWoDeJieShao = (Button) findViewById(R.id.butWoDeJieShao);
        butWoDeJieShao.setOnClickListener(this);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        linNoResult = findViewById(R.id.linNoResult);

        // The adapter starts empty, and the first request is for type "2", page 1.
        mAdapter = new MyReferralAdapter(this, null);
        recyclerView.setAdapter(mAdapter);

        myIntroduce("2");
    }

    @Override
    public void handlMessage(Message msg) {
        // The dialog and both refresh indicators are closed on every response, successful or not.
        dismissProgressDialog();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ResponseBody rb = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // When dataStatus returns true nothing is shown. A failed load-more moves page
                // back one, from 4 to 3 for example, so the next pull asks for page 4 again.
                if (CommonUtils.dataStatus(rb.base.success, rb.base.info)) {
                    if (page != 1) {//不是第一页有这个判断
                        page--;
                    }
                    return;
                }

                MyZJS zjs = (MyZJS) rb.obj;
                // Both tab labels are rewritten with the counts from each response.
                butJieShaoGeiWo.setText("介绍给我（"+zjs.receive_num+"）");
                butWoDeJieShao.setText("我的介绍（"+zjs.introduce_num+"）");
                List<MyReferralBean>mrs = new ArrayList<>();
                // The first entry of each inner list becomes an ITEMDATE row and the rest become
                // ITEM rows, so [[a,b],[c]] yields a ITEMDATE, b ITEM, c ITEMDATE.
                for (List<MyZJS.MP> mp : zjs.list) {
                    boolean bol = true;
                    for (MyZJS.MP mpn : mp) {
                        if (bol) {
                            bol = false;
                            MyReferralBean mrb = new MyReferralBean(MyReferralBean.ITEMDATE);
                            mrb.mp = mpn;
                            mrs.add(mrb);
                        } else {
                            MyReferralBean mrb = new MyReferralBean(MyReferralBean.ITEM);
                            mrb.mp = mpn;
                            mrs.add(mrb);
                        }
                    }
                }

                if(page ==1) {//加载第一页清除数据
                    mAdapter.getData().clear();
                    mAdapter.addData(mrs);
                    mAdapter.notifyDataSetChanged();
                }else {
                    mAdapter.addData(mrs);
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view follows the adapter's total row count after merging, not the size
                // of this page.
                if(mAdapter.getData().size() ==0){
                    linNoResult.setVisibility(View.VISIBLE);
                }else{
                    linNoResult.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 我的转介绍
     */
    public void myIntroduce(String type) {
        this.type = type;
        ClientParams mClientParams = new ClientParams();
        mClientParams.getMethod = "dynamic/myIntroduce";
        mClientParams.params.put("token", ShareData.getToken());
        mClientParams.params.put("type", type);
        mClientParams.params.put("page", page + "");
        // what 0 is the only case handlMessage handles here, and the body is parsed as MyZJS.
        NetTask netTask = new NetTask(handler.obtainMessage(0), mClientParams, MyZJS.class);
        netTask.execute();

        showProgressDialog("");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        myIntroduce(type);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The increment happens before the request and is undone in handlMessage if the load
        // fails.
        page++;
        myIntroduce(type);
    }
}
