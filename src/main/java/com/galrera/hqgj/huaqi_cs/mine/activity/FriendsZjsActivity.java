/*
 * Loads the user's friends list from "tools/myFriendsList" into a RecyclerView with
 * swipe-to-refresh. getFrinds sends the request at startup and on each refresh, and handlMessage
 * builds a new adapter from every successful reply. No paging is done, so each reply replaces the
 * whole list.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessOneBean;
import com.galrera.hqgj.huaqi_cs.mine.adapter.FriendsZjsAdapter;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

//人脉 zjs
public class FriendsZjsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendszjs);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this, 50);
        ((TextView) findViewById(R.id.title_txt)).setText("人脉");

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner scales in and moves from 0 to 30dp from the top.
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(this, 30));//显示位置
        swipeRefreshLayout.setColorSchemeResources(R.color.colorWhite);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getFrinds();
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        // Both the dialog and the swipe spinner stop on every reply, whether it succeeds or fails.
        swipeRefreshLayout.setRefreshing(false);//停止刷新

        ResponseBody responseBody = (ResponseBody) msg.obj;
        if (msg.what == 0) {
            // When dataStatus returns true the current adapter, if any, stays as it was.
            if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                return;
            }

            // The list's element type comes from the TypeToken passed to NetTask in getFrinds.
            List<BusinessOneBean> list = responseBody.list;
            // A new adapter is built for each reply, so a refresh replaces the old list rather
            // than appending to it.
            FriendsZjsAdapter friendsZjsAdapter = new FriendsZjsAdapter(FriendsZjsActivity.this, R.layout.adapter_friendszjs, list);
            recyclerView.setAdapter(friendsZjsAdapter);

        }
    }

    //获取人脉
    private void getFrinds() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/myFriendsList";
        params.params.put("token", ShareData.getToken());

        // The anonymous TypeToken subclass keeps the generic ArrayList<BusinessOneBean> type at
        // runtime for parsing.
        new NetTask(handler.obtainMessage(0), params, new TypeToken<ArrayList<BusinessOneBean>>() {
        }.getType()).execute();
        // The dialog is shown on swipe refreshes as well as on the first load; handlMessage
        // dismisses it.
        showProgressDialog("");
    }

    @Override
    public void onRefresh() {
        // A refresh just resends the same request with the same token.
        getFrinds();
    }
}
