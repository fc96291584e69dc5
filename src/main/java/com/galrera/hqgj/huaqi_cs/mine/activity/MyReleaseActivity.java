/*
 * Shows a paged list from the "dynamic/myRelease" endpoint under four tab buttons, with
 * pull-to-refresh and load-more. A tab click or a refresh sets page to 1, and a load-more adds one
 * to it. Each of these paths then calls setMyRelease, which records the tab's type code and sends
 * the request. The reply comes back to handlMessage as message 0, which stops the refresh
 * animations, writes the four counts into the tab labels, and either replaces or appends the
 * adapter's rows depending on page. The title-bar text toggles the adapter's bolCheck flag.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.MyReleaseAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyReleaseBean;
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

public class MyReleaseActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Tab buttons. After any tab click, exactly one carries the attention_chatting background with
     * white text and the others carry myproliferation with gray text. Each successful reply
     * rewrites their labels with counts.
     */
    Button butGongYing, butQiuGou, butDongTai, butXiaoZu;

    RecyclerView recyclerView;
    MyReleaseAdapter mAdapter;

    SmartRefreshLayout smartRefreshLayout;

    /**
     * Page of the current request, starting at 1. It is shared by tab clicks, refresh and
     * load-more, and handlMessage steps it back when a later page fails.
     */
    int page = 1;
    /**
     * Type code of the selected tab: "1" to "4" as sent by butGongYing, butQiuGou, butDongTai and
     * butXiaoZu. setMyRelease overwrites it, so refresh and load-more repeat the same tab.
     */
    public String type = "1";
    public View linNoResult;

    TextView title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrelease);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each tab case restyles all four buttons and resets page to 1 before requesting, so
        // switching tabs never asks for a later page of the new tab.
        switch (v.getId()) {
            case R.id.butDongTai:
                butGongYing.setBackgroundResource(R.drawable.myproliferation);
                butGongYing.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butQiuGou.setBackgroundResource(R.drawable.myproliferation);
                butQiuGou.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butDongTai.setBackgroundResource(R.drawable.attention_chatting);
                butDongTai.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

                butXiaoZu.setBackgroundResource(R.drawable.myproliferation);
                butXiaoZu.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                page = 1;
                setMyRelease("3");
                break;

            case R.id.butGongYing:
                butGongYing.setBackgroundResource(R.drawable.attention_chatting);
                butGongYing.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

                butQiuGou.setBackgroundResource(R.drawable.myproliferation);
                butQiuGou.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butDongTai.setBackgroundResource(R.drawable.myproliferation);
                butDongTai.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butXiaoZu.setBackgroundResource(R.drawable.myproliferation);
                butXiaoZu.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                page = 1;
                setMyRelease("1");
                break;

            case R.id.butQiuGou:
                butGongYing.setBackgroundResource(R.drawable.myproliferation);
                butGongYing.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butQiuGou.setBackgroundResource(R.drawable.attention_chatting);
                butQiuGou.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

                butDongTai.setBackgroundResource(R.drawable.myproliferation);
                butDongTai.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butXiaoZu.setBackgroundResource(R.drawable.myproliferation);
                butXiaoZu.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                page = 1;
                setMyRelease("2");
                break;

            case R.id.butXiaoZu:
                butGongYing.setBackgroundResource(R.drawable.myproliferation);
                butGongYing.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butQiuGou.setBackgroundResource(R.drawable.myproliferation);
                butQiuGou.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butDongTai.setBackgroundResource(R.drawable.myproliferation);
                butDongTai.setTextColor(ContextCompat.getColor(this, R.color.colorGrayMore));

                butXiaoZu.setBackgroundResource(R.drawable.attention_chatting);
                butXiaoZu.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

                page = 1;
                setMyRelease("4");
                break;

            case R.id.title_right:
                // The label text itself holds the mode. While it reads 编辑, a tap switches it to 完成
                // and sets bolCheck. Otherwise the tap switches it back and clears bolCheck. In
                // both cases notifyDataSetChanged redraws every row for the new flag.
                if ("编辑".equals(title_right.getText().toString().trim())) {
                    title_right.setText("完成");
                    mAdapter.bolCheck = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    title_right.setText("编辑");
                    mAdapter.bolCheck = false;
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("我的发布");
        // Title bar height is the status bar height plus 48dp. For example, a 72px status bar on a
        // density-3 screen gives 72 + 144 = 216px, so the bar's content sits below the translucent
        // status bar.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);

        title_right = (TextView) findViewById(R.id.title_right);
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
        butXiaoZu = (Button) findViewById(R.id.butXiaoZu);
        butXiaoZu.setOnClickListener(this);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        linNoResult = findViewById(R.id.linNoResult);

        // The adapter starts with null data; rows only arrive through addData in handlMessage.
        mAdapter = new MyReleaseAdapter(this, R.layout.adapter_myrelease, null);
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);
        // The first load uses the default type "1" at page 1.
        setMyRelease(type);
    }

    @Override
    public void handlMessage(Message msg) {
        // Both finish calls run on every reply, successful or not, so neither the header nor the
        // footer animation is left running.
        dismissProgressDialog();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();

        ResponseBody responseBody = (ResponseBody) msg.obj;
        if (msg.what == 0) {
            // When CommonUtils.dataStatus returns true, the reply body is not read. If the request
            // was for a later page, page is stepped back so the next load-more asks for that page
            // again; for example, a failed page 3 leaves page at 2.
            if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                if (page != 1) {
                    page--;
                }
            } else {
                MyReleaseBean myReleaseBean = (MyReleaseBean) responseBody.obj;
                butGongYing.setText("供应（" + myReleaseBean.supply_num + "）");
                butQiuGou.setText("求购（" + myReleaseBean.buy_num + "）");
                butDongTai.setText("动态（" + myReleaseBean.dynamic_num + "）");
                butXiaoZu.setText("小组（" + myReleaseBean.group_num + "）");
                // Rows are copied into a new list with isEnable set to true only where status
                // equals "1". A null status gives false.
                List<MyReleaseBean.MyRelease> stringList = new ArrayList<>();
                for (MyReleaseBean.MyRelease myRelease : myReleaseBean.list) {
                    if ("1".equals(myRelease.status)) {
                        myRelease.isEnable = true;
                    } else {
                        myRelease.isEnable = false;
                    }
                    stringList.add(myRelease);
                }
                // Page 1 (first load, tab switch or refresh) replaces the whole list; any later
                // page is appended to it.
                if (page == 1) {
                    mAdapter.getData().clear();
                    mAdapter.addData(stringList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.addData(stringList);
                    mAdapter.notifyDataSetChanged();
                }
                // The empty view is judged on the merged list, so an empty later page does not
                // hide rows that are already shown.
                if (mAdapter.getData().size() == 0) {
                    linNoResult.setVisibility(View.VISIBLE);
                } else {
                    linNoResult.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Callers must set page before calling. The type is stored before sending so that later
     * refresh and load-more calls reuse it. The reply reaches handlMessage with what 0 through the
     * base class handler, and the progress dialog shown here is dismissed there.
     */
    public void setMyRelease(String ty) {
        type = ty;
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "dynamic/myRelease";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("type", ty);
        clientParams.params.put("page", page + "");
        NetTask netTask = new NetTask(handler.obtainMessage(0), clientParams, MyReleaseBean.class);
        netTask.execute();
        showProgressDialog("");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Page is advanced before the request is sent, and handlMessage undoes the step if the
        // reply fails.
        page++;
        setMyRelease(type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        setMyRelease(type);
    }
}
