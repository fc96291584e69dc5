/*
 * Searches users by keyword, page by page, either among all users or among the current user's
 * friends, chosen by the isFriends intent extra (0 or 1). The search button, pull-to-refresh and
 * load-more all end in searchFriends or searchMyFriends, which send the remembered keyword and the
 * current page; each reply comes back to handlMessage under what code 0. Page 1 replaces the list
 * and later pages append to it, while a failed reply rolls page back so the next load-more asks
 * for the same page again.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.SearchFriendsAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.SearchFriendsBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener
        , OnLoadMoreListener {
    SmartRefreshLayout smartRefreshLayout;
    SearchFriendsAdapter mAdapter;
    EditText keyword;
    /**
     * One-based page number sent with each request; the search button and refresh reset it to 1,
     * and load-more increments it before the call.
     */
    int page = 1;
    /**
     * Read only when the search button is pressed; refresh and load-more reuse it, and before the
     * first search it is null.
     */
    String name;
    /**
     * 0搜索好友，1搜索我的朋友
     */
    int isFriends = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriends);

        View titleLl = findViewById(R.id.title_ll);
        // The title area spans the screen width and is 48dp plus the status-bar height tall,
        // leaving room for the status bar that setStatusBarAlpha makes semi-transparent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight());
        titleLl.setLayoutParams(layoutParams);

        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.sousuo).setOnClickListener(this);
        keyword = findViewById(R.id.keyword);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        //设置 Footer 为 球脉冲
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        //刷新头部不跟随内容偏移
        smartRefreshLayout.setEnableHeaderTranslationContent(false);

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        //设置线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        isFriends = getIntent().getIntExtra("isFriends", -1);
        // Starts with no data; rows arrive only after a search reply.
        mAdapter = new SearchFriendsAdapter(this, R.layout.adapter_searchfriends, null);
        recyclerView.setAdapter(mAdapter);


    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        // Both indicators are finished on every reply, because refresh and load-more share the
        // same message code.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ResponseBody responseBody = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    // A failed page rolls back: load-more moves page from 2 to 3, the reply fails,
                    // page returns to 2, and the next load-more asks for 3 again. Page 1 is never
                    // decremented.
                    if (page != 1) page = page - 1;
                    return;
                }
                List list = responseBody.list;
                // Page 1, from a new search or a refresh, replaces the current rows; any later
                // page appends.
                if (page == 1) {
                    mAdapter.getData().clear();
                    mAdapter.addData(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.addData(list);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousuo:
                // The keyword is trimmed; a blank entry shows a toast and sends no request.
                name = keyword.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showShort("请输入搜索关键字");
                    return;
                }
                page = 1;
                if (isFriends == 0) {
                    searchFriends();
                } else if (isFriends == 1) {
                    searchMyFriends();
                } else {
                    ToastUtils.showShort("错误数据");
                }
                break;
        }
    }

    public void searchFriends() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/searchFriends";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("name", name);
        clientParams.params.put("page", page + "");
        // The reply list is parsed as ArrayList<SearchFriendsBean> through a Gson TypeToken;
        // searchMyFriends differs only in the method name.
        Type type = new TypeToken<ArrayList<SearchFriendsBean>>() {
        }.getType();
        new NetTask(handler.obtainMessage(0), clientParams, type).execute();
        showProgressDialog("");
    }

    public void searchMyFriends() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/searchMyFriends";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("name", name);
        clientParams.params.put("page", page + "");
        Type type = new TypeToken<ArrayList<SearchFriendsBean>>() {
        }.getType();
        new NetTask(handler.obtainMessage(0), clientParams, type).execute();
        showProgressDialog("");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request; handlMessage undoes this if the reply fails.
        page++;
        if (isFriends == 0) {
            searchFriends();
        } else if (isFriends == 1) {
            searchMyFriends();
        } else {
            ToastUtils.showShort("错误数据");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        if (isFriends == 0) {
            searchFriends();
        } else if (isFriends == 1) {
            searchMyFriends();
        } else {
            ToastUtils.showShort("错误数据");
        }
    }
}
