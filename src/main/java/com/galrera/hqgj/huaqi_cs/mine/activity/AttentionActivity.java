/*
 * Shows the sellers the user follows in a RecyclerView with pull-to-refresh. favoriteSellerList
 * sends simple/favorite_seller_list with the stored token through NetTaskSC and asks for the reply
 * as a list of AttentionBean. handlMessage receives message what 0, stops both the progress dialog
 * and the refresh spinner, and replaces the adapter contents. It shows the empty-state view when
 * the list is empty. The first load runs from initView and each pull repeats the same request.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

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
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.AttentionAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.AttentionBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.NetTaskSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodySC;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    AttentionAdapter mAdapter;
    public View linNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("我的关注");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48));
        findViewById(R.id.title_ll).setLayoutParams(layoutParams);
        BarUtils.setStatusBarAlpha(this, 50);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Moves the refresh spinner 30dp down from the top so it appears below the title bar.
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(AttentionActivity.this, 30f));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 填充适配器
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AttentionAdapter(this, R.layout.adapter_attention);
        recyclerView.setAdapter(mAdapter);

        linNoResult = findViewById(R.id.linNoResult);

        // The first load starts here, together with a progress dialog.
        favoriteSellerList();
        showProgressDialog("");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        // Both indicators are cleared because a reply may answer either the first load or a
        // pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
        ResponseBodySC result = (ResponseBodySC) msg.obj;
        switch (msg.what) {
            case 0:
                if (CommonUtils.dataStatus(result.base.success, result.base.info)) return;

                // Holds AttentionBean items, the element type given to NetTaskSC by the TypeToken
                // in favoriteSellerList.
                List resultList = result.list;
                if (resultList.size() == 0) {
                    linNoResult.setVisibility(View.VISIBLE);
                } else {
                    linNoResult.setVisibility(View.GONE);
                }
                // Clearing before adding makes each refresh replace the list rather than append
                // duplicates.
                mAdapter.getData().clear();
                mAdapter.addData(resultList);
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Repeats the initial request; the spinner is stopped in handlMessage once the reply
        // arrives.
        favoriteSellerList();
    }

    /**
     * 关注的商家列表
     */
    public void favoriteSellerList() {
        ClientParamsSC params = new ClientParamsSC();
        params.getMethod = "simple/favorite_seller_list";
        params.params.put("token", ShareData.getToken());
        // The anonymous TypeToken subclass keeps the generic type ArrayList<AttentionBean> so the
        // reply can be parsed into that list type.
        new NetTaskSC(handler.obtainMessage(0), params, new TypeToken<ArrayList<AttentionBean>>() {}.getType()).execute();
    }
}
