/*
 * Shows the user's favorites as a paged list with pull-to-refresh and load-more. The shared page
 * counter drives every request: onRefresh resets it to 1, onLoadMore increments it, and
 * setFavorite sends its current value to "ucenter/favorite". handlMessage then replaces the
 * adapter data on page 1 or appends to it on later pages, and steps the counter back when a later
 * page fails. The empty-result view is shown or hidden from the adapter's total item count.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.CollectionAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyCollectionBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.NetTaskSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodySC;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * < 我的 -----我的收藏>
 */
public class CollectionActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    CollectionAdapter collectionAdapter;
    /**
     * The page counter is 1-based and is changed before each request is sent, so it always holds
     * the page being asked for.
     */
    int page = 1;
    public View linNoResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        BarUtils.setStatusBarAlpha(CollectionActivity.this, 50);


        initView();
    }

    @Override
    public void initView() {
        ((TextView) this.findViewById(R.id.title_txt)).setText("我的收藏");
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this, 50);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.merchant_goodslist_refresh);
        // The footer shows progress for load-more and the header for refresh; the header does not
        // push the list content down.
        refreshLayout.setRefreshFooter(new BallPulseFooter(this));
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        linNoResult = findViewById(R.id.linNoResult);

        collectionAdapter = new CollectionAdapter(this, R.layout.adapter_collection);
        recyclerView.setAdapter(collectionAdapter);

        // The first load asks for page 1; the dialog shown next is dismissed in handlMessage.
        setFavorite();

        showProgressDialog("");
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        // Both finish calls run on every reply, since either refresh or load-more may be the one
        // in progress.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        ResponseBodySC responseBody = (ResponseBodySC) msg.obj;
        if (msg.what == 0) {
            if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                // Rolls back a failed load-more: if loading page 3 fails, page returns to 2, so
                // the next load-more asks for page 3 again. Page 1 is never decremented.
                if (page != 1) {
                    page--;
                }
                return;
            }
            MyCollectionBean myCollectionBean = (MyCollectionBean) responseBody.obj;
            // Page 1 replaces the list, so a refresh drops earlier pages; later pages append to
            // what is shown.
            if (page == 1) {
                collectionAdapter.getData().clear();
                collectionAdapter.addData(myCollectionBean.favorite);
                collectionAdapter.notifyDataSetChanged();
            } else {
                collectionAdapter.addData(myCollectionBean.favorite);
                collectionAdapter.notifyDataSetChanged();
            }
            // The empty view depends on the total item count across all loaded pages, not on the
            // size of this reply.
            if (collectionAdapter.getData().size() == 0) {
                linNoResult.setVisibility(View.VISIBLE);
            } else {
                linNoResult.setVisibility(View.GONE);
            }
        }
    }

    public void setFavorite() {
        ClientParamsSC clientParams = new ClientParamsSC();
        clientParams.getMethod = "ucenter/favorite";
        clientParams.params.put("token", ShareData.getToken());
        // The page is sent as a string, e.g. "2" for the second page.
        clientParams.params.put("page", page + "");
        new NetTaskSC(handler.obtainMessage(0), clientParams, MyCollectionBean.class).execute();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        setFavorite();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        setFavorite();
    }
}
