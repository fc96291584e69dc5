/*
 * Searches by keyword and shows the results in four stacked lists: supply, buy, group and shop.
 * toSearch sends the keyword with the token, and the reply comes back to handlMessage as what 101.
 * setData then rebuilds all four lists from the SearchBean. Each list gets a non-scrolling layout
 * manager, a fresh adapter and an item click handler. Supply and buy items open BusinessContent
 * with type "1" or "2", while group and shop items open a web page whose query carries the item id
 * and the token.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.adapter.SearchGouAdapter;
import com.galrera.hqgj.huaqi_cs.adapter.SearchQiuAdapter;
import com.galrera.hqgj.huaqi_cs.adapter.SearchShopAdapter;
import com.galrera.hqgj.huaqi_cs.adapter.SearchZuAdapter;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.homepage.bean.SearchBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * In order, these show the supply, buy, group and shop sections of a result.
     */
    private RecyclerView mQiuRecycler,mGouRecycler,mZuRecycler,mShopRecycler;
    private EditText mKeyword;
    private LinearLayout mNothing;
    SearchGouAdapter mGou;
    SearchQiuAdapter mQiu;
    SearchShopAdapter mShop;
    SearchZuAdapter mZu;

    private List<SearchBean.SupplyBean> mQiuList = null;
    private List<SearchBean.BuyBean> mGouList = null;
    private List<SearchBean.GroupBean> mZuList = null;
    private List<SearchBean.ShopBean> mShopList = null;
    /**
     * Section headers, each visible only when its section has items.
     */
    private TextView tv_1,tv_2,tv_3,tv_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight()));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        mKeyword = (EditText) findViewById(R.id.keyword);//搜索关键字
        mQiuRecycler = (RecyclerView) findViewById(R.id.recycler_1);
        mGouRecycler = (RecyclerView) findViewById(R.id.recycler_2);
        mZuRecycler = (RecyclerView) findViewById(R.id.recycler_3);
        mShopRecycler = (RecyclerView) findViewById(R.id.recycler_4);
        mNothing = (LinearLayout) findViewById(R.id.nothing);
        tv_1 = (TextView) findViewById(R.id.search_txt_1);
        tv_2 = (TextView) findViewById(R.id.search_txt_2);
        tv_3 = (TextView) findViewById(R.id.search_txt_3);
        tv_4 = (TextView) findViewById(R.id.search_txt_4);


        findViewById(R.id.sousuo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousuo://搜索点击事件
                toSearch();
                break;
        }
    }

    private void toSearch() {
        // An empty keyword stops here before any request is made.
        if (ObjectUtils.isEmpty(mKeyword.getText().toString())) {
            ToastUtils.showShort("请输入搜索关键字");
            return;
        }
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/searchIndex";
        params.params.put("token", ShareData.getToken());
        params.params.put("parameter", mKeyword.getText().toString());
        // The reply is parsed as SearchBean and delivered to handlMessage as what 101.
        new NetTask(handler.obtainMessage(101), params, SearchBean.class).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void handlMessage(Message msg) {
        ResponseBody body = (ResponseBody) msg.obj;
        // The dialog is dismissed before the status check, so it also closes when the handler
        // returns early.
        dismissProgressDialog();
        switch (msg.what) {
            case 101:
                // When dataStatus returns true the handler stops, and the lists keep the previous
                // search's results.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                SearchBean bean = (SearchBean) body.obj;
                setData(bean);
                break;
        }
    }

    private void setData(final SearchBean mBean) {
        // The empty view is hidden first and shown again only when all four sections are empty.
        // The size calls require supply, buy, group and shop to be non-null.
        mNothing.setVisibility(View.GONE);
        if (mBean.supply.size() == 0 && mBean.buy.size() == 0 && mBean.group.size() == 0 && mBean.shop.size() == 0) {
            mNothing.setVisibility(View.VISIBLE);
        }

        if (mBean.supply.size() > 0) {
            tv_1.setVisibility(View.VISIBLE);
        }else {
            tv_1.setVisibility(View.GONE);
        }

        mQiuRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Vertical scrolling is switched off for this list so it does not scroll on its own; this
        // manager replaces the one set just before.
        mQiuRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Each search builds a new adapter over the new supply list, so the previous results are
        // dropped.
        mQiu = new SearchQiuAdapter(R.layout.search_in_item, mBean.supply);
        mQiuRecycler.setAdapter(mQiu);
        mQiu.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The click reads from the SearchBean captured for this search, using the clicked
                // position as its index.
                bundle.putString("id",mBean.supply.get(position).id);
                // Type "1" is passed for supply items; buy items pass "2".
                bundle.putString("type", "1");
                ActivityUtils.startActivity(bundle, BusinessContent.class);
            }
        });

        if (mBean.buy.size() > 0) {
            tv_2.setVisibility(View.VISIBLE);
        }else {
            tv_2.setVisibility(View.GONE);
        }
        mGouRecycler.setLayoutManager(new LinearLayoutManager(this));
        mGouRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Same pattern as the supply list, over the buy section.
        mGou = new SearchGouAdapter(R.layout.search_in_item, mBean.buy);
        mGouRecycler.setAdapter(mGou);
        mGou.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id",mBean.buy.get(position).id);
                bundle.putString("type", "2");
                ActivityUtils.startActivity(bundle, BusinessContent.class);
            }
        });

        if (mBean.group.size() > 0) {
            tv_3.setVisibility(View.VISIBLE);
        }else {
            tv_3.setVisibility(View.GONE);
        }
        mZuRecycler.setLayoutManager(new LinearLayoutManager(this));
        mZuRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Same pattern again, over the group section.
        mZu = new SearchZuAdapter(R.layout.search_in_item, mBean.group);
        mZuRecycler.setAdapter(mZu);
        mZu.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Group items open in MyWebView, with the item id and the current token appended
                // as query parameters.
                bundle.putString("url", "https://h5.shop.example/groupDetails.html" +
                        "?id=" + mBean.group.get(position).id + "&token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });

        if (mBean.shop.size() > 0) {
            tv_4.setVisibility(View.VISIBLE);
        }else {
            tv_4.setVisibility(View.GONE);
        }
        mShopRecycler.setLayoutManager(new LinearLayoutManager(this));
        mShopRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Shop results use their own item layout.
        mShop = new SearchShopAdapter(R.layout.search_in_shop_item, mBean.shop);
        mShopRecycler.setAdapter(mShop);
        mShop.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Shop items also open in MyWebView with the item id and token in the query, on a
                // different page from group items.
                bundle.putString("url", "https://h5.shop.example/Details.html" +
                        "?id=" + mBean.shop.get(position).id + "&token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });
    }
}
