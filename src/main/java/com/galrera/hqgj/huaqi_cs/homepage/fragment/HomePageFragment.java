/*
 * Home screen fragment that fills a pull-to-refresh list whose header holds a banner, two group
 * tiles, a news strip, a status list and a friend-suggestion strip, plus a floating promotion view
 * and a pop-out publish menu. On view creation it wires up views from the host activity, asks for
 * page 1 of the index data with a progress dialog, and asks for the float window settings. Every
 * index-related network reply comes back through handler, switched on message codes 101 to 105.
 * The float view's two-step meeting lookup goes through mHandler instead. The two handlers share
 * progress, pageNum, the per-section lists and floatWindow, and initViews must run before any
 * reply arrives because the replies use refreshLayout, viewFuLi and imgPC.
 */
package com.galrera.hqgj.huaqi_cs.homepage.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.LuckyTurntable;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessOneBean;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MessageList;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MyFrindList;
import com.galrera.hqgj.huaqi_cs.homepage.activity.PublishStatus;
import com.galrera.hqgj.huaqi_cs.homepage.activity.PublishSupply;
import com.galrera.hqgj.huaqi_cs.homepage.activity.SearchActivity;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.HomePageAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.HomeStatusAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.MaybeApdapter;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.NewsAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.bean.FloatWindow;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;
import com.galrera.hqgj.huaqi_cs.homepage.bean.LuckyActivityBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsHD;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.NetTaskHD;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodyHD;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.GlideImageLoader;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.views.LinearSpaceItemDecoration;
import com.galrera.hqgj.huaqi_cs.views.LoadProgress;
import com.galrera.hqgj.huaqi_cs.views.SpaceItemDecoration;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener both for views found in the activity and for views inside the list
 * header, and dispatches on the view id in onClick.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    private ImageView imgMessageN;
    private ImageView imgMessageC;
    private ImageView imgShopCarN;
    private ImageView imgShopCarC;
    /**
     * Running sum of every dy passed to onScrolled, so it tracks how far the list has moved from
     * its top. The title fade and the icon swap are both driven by this value.
     */
    private int overallYScroll = 0;
    private RecyclerView recyclerView;
    private ImageView imgTitle;
    private RecyclerView newsRecyclerView;
    private RecyclerView maybeRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private Banner mBanner;
    private TextView group_name_1;
    private TextView group_name_2;
    private ImageView group_img_1;
    private ImageView group_img_2;
    private RecyclerView statusRecyclerView;
    private RelativeLayout groupOne;
    private RelativeLayout groupTwo;
    private HomePageAdapter mAdapter;
    private MaybeApdapter mMaybeApdapter;
    private NewsAdapter mNewsAdapter;
    private HomeStatusAdapter mStatusAdapter;
    /**
     * Backing list of mAdapter. The 101 reply replaces it with a new empty list, and only 103
     * (load-more) replies append to it, so the rows under the header come from pages after the
     * first.
     */
    private List<HomePageBean.DataBean> mMoreList;
    private ImageView imgBg1;
    private ImageView imgBg2;
    private BoomMenuButton bmb;
    /**
     * Indexed together with drawable, color and the switch in onBoomButtonClick: 0 publishes a
     * demand (type "2"), 1 publishes a supply (type "1"), and 2 publishes a status.
     */
    private String[] menuTitle = {"发布需求", "发布供应", "发布动态"};
    /**
     * Page of the most recent index request. It starts at 1 and refresh sets it back to 1.
     * Load-more increments it before asking, and the 103 branch decrements it on failure or on an
     * empty page so the next attempt retries the same page. For example, at 3 a load-more asks for
     * 4; if page 4 is empty, pageNum returns to 3.
     */
    private int pageNum = 1;
    /**
     * Floating promotion container. The 105 reply shows or hides it, viewClose hides it, and
     * clicking it leads to the promotion page.
     */
    View viewFuLi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_page_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title bar height is 48dp plus the status bar height, so the bar reaches up under the
        // translucent status bar. For example, at density 3 with a 72px status bar this gives 144
        // + 72 = 216px.
        int navigation_bar_height = ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight();
        // The title bar is looked up through the activity, so its id must be reachable from the
        // activity's view hierarchy. Its width is set to the full screen width.
        getActivity().findViewById(R.id.relativeTitle).setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), navigation_bar_height));
        BarUtils.setStatusBarAlpha(getActivity(), 50);

        // Order matters here. initViews sets up refreshLayout, viewFuLi and imgPC, which the
        // replies use. getHomeMessage creates progress, which every handler message hides,
        // including the float-window reply that getPiaoChuang triggers.
        initViews();
        getHomeMessage();
        getPiaoChuang();

    }

    private void initViews() {
        imgMessageN = getActivity().findViewById(R.id.img_message_n);
        imgMessageC = getActivity().findViewById(R.id.img_message_c);
        imgShopCarN = getActivity().findViewById(R.id.img_shop_n);
        imgShopCarC = getActivity().findViewById(R.id.img_shop_c);
        imgTitle = getActivity().findViewById(R.id.img_title);
        imgBg1 = getActivity().findViewById(R.id.img_bg_1);
        imgBg2 = getActivity().findViewById(R.id.img_bg_2);

        // Pop-out publish menu. The loop below adds one HamButton per piece.
        bmb = (BoomMenuButton) getActivity().findViewById(R.id.home_action_btn);

        // The float view and its image are fields because the 105 reply and onClick use them
        // later.
        viewFuLi=getActivity().findViewById(R.id.viewFuLi);
        viewFuLi.setOnClickListener(this);
        imgPC=getActivity().findViewById(R.id.imgPC);

        getActivity().findViewById(R.id.viewClose).setOnClickListener(this);

        getActivity().findViewById(R.id.home_rl_message).setOnClickListener(this);
        getActivity().findViewById(R.id.home_search).setOnClickListener(this);
        getActivity().findViewById(R.id.shop_car).setOnClickListener(this);
        // The piece count comes from the menu's layout setting. Index i also selects from the
        // three-entry drawable, color and menuTitle arrays, so the piece count must not exceed
        // three.
        for (int i = 0; i < bmb.getPiecePlaceEnum().pieceNumber(); i++) {
            HamButton.Builder builder = new HamButton.Builder()
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {

                            // index is the position of the tapped button, which matches the loop
                            // index i used to build it.
                            switch (index) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "发布需求");
                                    bundle.putString("type", "2");// 1为供应，2为需求
                                    ActivityUtils.startActivity(bundle, PublishSupply.class);
                                    break;
                                case 1:
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("title", "发布供应");
                                    bundle2.putString("type", "1");// 1为供应，2为需求
                                    ActivityUtils.startActivity(bundle2, PublishSupply.class);
                                    break;
                                case 2:
                                    // Publishing a status needs no extras, unlike the two
                                    // PublishSupply cases above.
                                    ActivityUtils.startActivity(PublishStatus.class);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).normalImageRes(drawable[i])
                    .textSize(16)
                    .normalColorRes(color[i])
                    .imagePadding(new Rect(20, 20, 20, 20));

            builder.normalText(menuTitle[i]);

            bmb.addBuilder(builder);
        }

        recyclerView = getActivity().findViewById(R.id.home_page_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 10-unit gaps between list rows through LinearSpaceItemDecoration.
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(10));
        refreshLayout = getActivity().findViewById(R.id.home_page_refresh);
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()));
        // refreshListener and loadMoreListener are field initializers declared further down. Field
        // initializers run at construction, so both are non-null by the time this runs.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        // Scroll distance over which the title background fades from clear to white: half the
        // screen width minus 48dp. For example, a screen 1080px wide at density 3 gives 540 - 144
        // = 396px.
        final int fadeDistance = getActivity().getResources().getDisplayMetrics().widthPixels / 2 - ConvertUtils.dp2px(48);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records which icon set was last animated in. true means the scrolled state
            // (imgMessageC and imgShopCarC faded out, imgBg1 shown). It starts true, so the first
            // scroll event at the top plays the at-top animations. Each animation set then plays
            // once per boundary crossing instead of on every scroll event.
            boolean scrolledLook = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive while the content moves up, so the sum grows as the user scrolls
                // down the list.
                overallYScroll = overallYScroll + dy;
                // At or above the top, the at-top icons fade in over 100ms and the two backgrounds
                // cross-fade over 300ms. Between 0 and fadeDistance only the title colour changes;
                // the icons swap only at the two boundaries.
                if (overallYScroll <= 0) {
                    if (scrolledLook) {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(imgMessageC, "alpha", 0f, 1f).setDuration(100);
                        alpha.start();
                        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(imgShopCarC, "alpha", 0f, 1f).setDuration(100);
                        alpha2.start();
                        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(imgBg1, "alpha", 1f, 0f).setDuration(300);
                        alpha3.start();
                        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(imgBg2, "alpha", 0f, 1f).setDuration(300);
                        alpha4.start();

                        scrolledLook = false;
                    }
                    // The title is fully transparent while the list is at its top.
                    imgTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (overallYScroll > 0 && overallYScroll <= fadeDistance) {
                    //0.0-1.0
                    float scale = (float) overallYScroll / fadeDistance;
                    //0-255
                    float alpha = (255 * scale);
                    // The cast truncates the alpha. For example, with fadeDistance 396 and a
                    // scroll of 198, scale is 0.5, 255 × 0.5 = 127.5, and the alpha becomes 127.
                    imgTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    // Past fadeDistance the animations play in reverse, restoring the scrolled
                    // look, and the title turns opaque white below.
                    if (!scrolledLook) {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(imgMessageC, "alpha", 1f, 0f).setDuration(100);
                        alpha.start();
                        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(imgShopCarC, "alpha", 1f, 0f).setDuration(100);
                        alpha2.start();
                        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(imgBg1, "alpha", 0f, 1f).setDuration(300);
                        alpha3.start();
                        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(imgBg2, "alpha", 1f, 0f).setDuration(300);
                        alpha4.start();

                        scrolledLook = true;
                    }
                    imgTitle.setBackgroundColor(Color.WHITE);
                }
            }
        });


    }

    /**
     * Requests page 1 of the index data with reply code 101. It creates a new LoadProgress on each
     * call and stores it in progress, which every handler message hides.
     */
    private void getHomeMessage() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getAndroidIndexInfo";
        params.params.put("token", ShareData.getToken());
        params.params.put("page", "1");
        new NetTask(handler.obtainMessage(101), params, HomePageBean.class).execute();
        progress = new LoadProgress(getActivity());
        progress.show();
    }

    /**
     * Requests the floating promotion settings; the reply arrives as 105 on handler.
     */
    private void getPiaoChuang() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getFloatWindow";
        params.params.put("token", ShareData.getToken());
        new NetTask(handler.obtainMessage(105), params, FloatWindow.class).execute();
    }



    /**
     * Same request as getHomeMessage but with no progress dialog. Refresh calls it with what 101
     * and load-more with what 103, so the what value picks the handler branch that receives the
     * page.
     */
    private void getHomeMessageNoDialog(int pageNum, int what) {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getAndroidIndexInfo";
        params.params.put("token", ShareData.getToken());
        params.params.put("page", pageNum + "");
        new NetTask(handler.obtainMessage(what), params, HomePageBean.class).execute();
    }

    /**
     * Builds the list header. It inflates against the RecyclerView's parent so layout params
     * resolve, without attaching the view. It runs on every 101 reply, so the header fields and
     * nested RecyclerViews are replaced each time and start again with the layout's default
     * visibility. The news and suggestion strips scroll horizontally with 10-unit spacing; the
     * status list is vertical.
     */
    private View getBannerView() {
        View bannerView = getLayoutInflater().inflate(R.layout.home_page_banner,
                (ViewGroup) recyclerView.getParent(), false);
        newsRecyclerView = bannerView.findViewById(R.id.home_news_recycler);
        maybeRecyclerView = bannerView.findViewById(R.id.home_maybe_recycler);
        statusRecyclerView = bannerView.findViewById(R.id.home_status_recycler);
        mBanner = bannerView.findViewById(R.id.home_page_banner);

        group_name_1 = bannerView.findViewById(R.id.home_group_name1);
        group_name_2 = bannerView.findViewById(R.id.home_group_name2);
        group_img_1 = bannerView.findViewById(R.id.home_group_img1);
        group_img_2 = bannerView.findViewById(R.id.home_group_img2);
        groupOne = bannerView.findViewById(R.id.home_group_one);
        groupTwo = bannerView.findViewById(R.id.home_group_two);

        groupOne.setOnClickListener(this);
        groupTwo.setOnClickListener(this);
        bannerView.findViewById(R.id.home_all).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        statusRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        maybeRecyclerView.setLayoutManager(layoutManager);
        maybeRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        return bannerView;
    }

    /**
     * Handles clicks from activity views (message, search, cart, float view and its close button)
     * and from header views (group tiles, view-all).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_rl_message:
                ActivityUtils.startActivity(MessageList.class);
                break;
            case R.id.home_group_one:
                Bundle bundle = new Bundle();
                // Group tiles read groupList from the latest 101 reply: tile one uses entry 0 and
                // tile two entry 1. The token is joined to the stored url with "&".
                bundle.putString("url", groupList.get(0).url + "&token=" + ShareData.getToken());
                bundle.putString("id", groupList.get(0).id);
                ActivityUtils.startActivity(bundle, MyWebView.class);
                break;
            case R.id.home_group_two:
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", groupList.get(1).url + "&token=" + ShareData.getToken());
                bundle2.putString("id", groupList.get(1).id);
                ActivityUtils.startActivity(bundle2, MyWebView.class);
                break;
            case R.id.home_all:
                Bundle bundle3 = new Bundle();
                // Opens a fixed news-list page in MyWebView with the token as the query.
                bundle3.putString("url", "https://h5.example/news_list.html?token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle3, MyWebView.class);
                break;
            case R.id.shop_car:
                Bundle bundle5 = new Bundle();
                // The cart is a web page opened with the token as its only query parameter.
                bundle5.putString("url", "https://h5.example/Shopping-Cart.html?token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle5, MyWebView.class);

                break;
            case R.id.home_search:
                ActivityUtils.startActivity(SearchActivity.class);
                break;

            case R.id.viewClose:
                // Hides the float view only until the next 105 reply shows it again; every refresh
                // asks for it again.
                viewFuLi.setVisibility(View.GONE);
                break;

            case R.id.viewFuLi:

                // With no activity_url, the destination is found through the two-step meeting
                // request on mHandler. Otherwise the url is opened with the token, started for a
                // result through the activity with request code 1000, so that result goes to the
                // activity.
                if (ObjectUtils.isEmpty(floatWindow.activity_url)) {
                    requestActivityId();
                } else {
                    Bundle bundle1=new Bundle();
                    bundle1.putString("url",floatWindow.activity_url+"?token="+ShareData.getToken());
                    ActivityUtils.startActivityForResult(bundle1,getActivity(), MyWebView.class,1000);
                }
                break;

        }
    }





    /**
     * First step of the float view lookup: asks for the meeting and replies to mHandler with 101.
     * mHandler's codes are separate from handler's, so its 101 does not mean a page load.
     */
    private void requestActivityId() {
        ClientParamsHD paramsHD = new ClientParamsHD();
        paramsHD.getMethod = "meeting/meeting";
        new NetTaskHD(mHandler.obtainMessage(101), paramsHD).execute();
    }

    /**
     * Meeting id from the mHandler 101 reply. It is kept as a field so the 102 branch can pass it
     * on to LuckyTurntable.
     */
    String id = "";

    /**
     * Handler for the meeting chain. It casts replies to ResponseBodyHD, hides progress first, and
     * stops a case early whenever CommonUtils.dataStatus returns true.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.hide();
            ResponseBodyHD responseBodyHD = (ResponseBodyHD) msg.obj;
            switch (msg.what) {
                case 101:
                    if (CommonUtils.dataStatus(responseBodyHD.base.success, responseBodyHD.base.info))
                        return;
                    // Strips every double quote from the data's string form. For example, a value
                    // printed as "7" with its quotes becomes 7, which is then sent as meeting_id.
                    id = responseBodyHD.base.data.toString().replace("\"", "");
                    toRequestActivity(id);
                    break;
                case 102:
                    if (CommonUtils.dataStatus(responseBodyHD.base.success, responseBodyHD.base.info))
                        return;
                    LuckyActivityBean datas = (LuckyActivityBean) responseBodyHD.obj;
                    // Type "2" opens the turntable with the remaining draws, times minus
                    // winning_num. For example, times "5" and winning_num "2" pass 3. Any other
                    // type opens activity_url in a web view with request code 1000.
                    if (datas.events.type.equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putInt("times", (Integer.parseInt(datas.events.times) - Integer.parseInt(datas.events.winning_num)));
                        ActivityUtils.startActivity(bundle, LuckyTurntable.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", datas.activity_url + "?token=" + ShareData.getToken());
                        ActivityUtils.startActivityForResult(bundle, getActivity(), MyWebView.class, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * Second step: asks for the meeting's events with the meeting id and token, replying to
     * mHandler with 102. progress is shown again because handleMessage hid it when the 101 reply
     * arrived.
     */
    private void toRequestActivity(String id) {
        ClientParamsHD paramsHD = new ClientParamsHD();
        paramsHD.getMethod = "meeting/events";
        paramsHD.params.put("meeting_id", id);
        paramsHD.params.put("token", ShareData.getToken());
        new NetTaskHD(mHandler.obtainMessage(102), paramsHD, LuckyActivityBean.class).execute();
        progress.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the dialog so it is not left on screen once the fragment is destroyed.
        progress.hide();
    }

    /**
     * Fills the friend-suggestion strip only when the list is non-empty. Tapping add_frind sends
     * that item's user_id as friends_id[], and the 102 reply on handler shows a success toast.
     * Positions map straight to frindsList because this adapter has no header.
     */
    private void setFrindsData(final List<HomePageBean.DataBean> frindsList) {
        if (frindsList.size() > 0) {
            mMaybeApdapter = new MaybeApdapter(R.layout.home_maybe_item, frindsList);
            mMaybeApdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.add_frind:
                            ClientParams params = new ClientParams();
                            params.getMethod = "tools/addFriends";
                            params.params.put("token", ShareData.getToken());
                            params.params.put("friends_id[]", frindsList.get(position).user_id);
                            new NetTask(handler.obtainMessage(102), params).execute();
                            progress.show();
                            break;
                    }
                }
            });
            maybeRecyclerView.setAdapter(mMaybeApdapter);
        }
    }

    /**
     * Fills the status list only when it is non-empty. A row tap and the liuyan button both open
     * BusinessContent with the item's select_id and type. zhuanjieshao opens MyFrindList with
     * select_id, and kuosan sends the spread request.
     */
    private void setStatusData(final List<HomePageBean.DataBean> statusList) {
        if (statusList.size() > 0) {
            mStatusAdapter = new HomeStatusAdapter(R.layout.home_page_recycler_item, statusList);
            statusRecyclerView.setAdapter(mStatusAdapter);
            mStatusAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.home_item_btn_zhuanjieshao:
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("id", statusList.get(position).select_id);
                            ActivityUtils.startActivity(bundle3, MyFrindList.class);
                            break;
                        case R.id.home_item_btn_kuosan:
                            toRequestKuosan(position);
                            break;
                        case R.id.home_item_btn_liuyan:
                            String id = statusList.get(position).select_id;
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            bundle.putString("type", statusList.get(position).type);
                            ActivityUtils.startActivity(bundle, BusinessContent.class);
                            break;

                    }
                }

            });
            mStatusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String id = statusList.get(position).select_id;
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("type", statusList.get(position).type);
                    ActivityUtils.startActivity(bundle, BusinessContent.class);
                }
            });
        }
    }

    /**
     * Reads the statusList field, which the 101 branch sets to the same list it gives the status
     * adapter, so position picks the same item. The reply arrives as 104.
     */
    private void toRequestKuosan(int position) {
        String id = statusList.get(position).select_id;
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/addFromTo";
        params.params.put("token", ShareData.getToken());
        params.params.put("id", id);
        new NetTask(handler.obtainMessage(104), params, BusinessOneBean.class).execute();
    }

    /**
     * Fills the horizontal news strip when non-empty. A tap opens an article page keyed by the
     * item's id, with the token added.
     */
    private void setNewsData(final List<HomePageBean.DataBean> newsList) {
        if (newsList.size() > 0) {
            mNewsAdapter = new NewsAdapter(R.layout.today_news_item, newsList);
            newsRecyclerView.setAdapter(mNewsAdapter);
            mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://h5.example/news_article.html?id=" + newsList.get(position).id + "&token=" + ShareData.getToken());
                    ActivityUtils.startActivity(bundle, MyWebView.class);
                }
            });
        }
    }

    /**
     * Zero groups hides both tiles. One group hides tile two and fills tile one. Two groups fill
     * both. With more than two, only the first two are shown, and neither branch fills the tiles.
     * Each tile loads the first entry of img_url, using the same drawable as placeholder and error
     * image.
     */
    private void setGroupData(List<HomePageBean.DataBean> groupList) {
        if (groupList.size() > 0) {
            if (groupList.size() == 1) {
                groupTwo.setVisibility(View.GONE);
                group_name_1.setText(groupList.get(0).name);
                GlideApp.with(this).load(groupList.get(0).img_url.get(0)).error(R.drawable.app_img_bg_chang).placeholder(R.drawable.app_img_bg_chang).into(group_img_1);
            }
            if (groupList.size() == 2) {
                group_name_1.setText(groupList.get(0).name);
                group_name_2.setText(groupList.get(1).name);
                GlideApp.with(this).load(groupList.get(0).img_url.get(0)).error(R.drawable.app_img_bg_chang).placeholder(R.drawable.app_img_bg_chang).into(group_img_1);
                GlideApp.with(this).load(groupList.get(1).img_url.get(0)).error(R.drawable.app_img_bg_chang).placeholder(R.drawable.app_img_bg_chang).into(group_img_2);
            }
        } else {
            groupOne.setVisibility(View.GONE);
            groupTwo.setVisibility(View.GONE);
        }
    }

    private void setBanner(final List<HomePageBean.InfoBean.BannerUrlBean> banner) {
        // An empty banner list leaves the banner without images and without being started.
        if (banner.size() > 0) {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < banner.size(); i++) {
                urls.add(banner.get(i).img_url);
            }
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setImages(urls);
            mBanner.start();
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Banner taps with an empty url do nothing. Otherwise the url is opened with
                    // "?token=" added, using request code 1000 as the float view does.
                    if (!ObjectUtils.isEmpty(banner.get(position).url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", banner.get(position).url + "?token=" + ShareData.getToken());
                        ActivityUtils.startActivityForResult(bundle, getActivity(), MyWebView.class, 1000);
                    }
                }
            });
        }
    }

    /**
     * Parsed result of the latest 101 reply; only info.banner_url is read from it directly.
     */
    HomePageBean bean;

    /**
     * Refreshes the main list when given a non-empty list, and shows the no-more-data toast
     * otherwise.
     */
    private void setLoadMoreData(List<List<HomePageBean.DataBean>> moreList) {
        if (moreList.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort("没有更多数据");
        }
    }

    /**
     * Icons for the three publish buttons, in the same order as menuTitle and color.
     */
    private int[] drawable = {R.drawable.xuqiubiao,
            R.drawable.gongyingbiao,
            R.drawable.dongtaibiao};
    private int[] color = {R.color.colorMenuTop, R.color.colorMenuMid, R.color.colorMenuBottom};

    /**
     * Pull-to-refresh starts again at page 1 through the 101 branch, which rebuilds the adapter
     * and header. It also asks for the float window again.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            pageNum = 1;
            getHomeMessageNoDialog(pageNum, 101);
            getPiaoChuang();
        }
    };
    ImageView imgPC ;

    /**
     * Load-more asks for the next page through the 103 branch, which undoes this increment if the
     * page fails or is empty.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            pageNum++;
            getHomeMessageNoDialog(pageNum, 103);
        }
    };
    /**
     * Dialog created in getHomeMessage. Both handlers hide it on every message, and the add-friend
     * and meeting-events requests show it again.
     */
    LoadProgress progress;

    /**
     * Sections of the first page, taken in order from data indexes 0 to 3 of the 101 reply.
     */
    List<HomePageBean.DataBean> groupList;
    List<HomePageBean.DataBean> newsList;
    List<HomePageBean.DataBean> statusList;
    List<HomePageBean.DataBean> frindsList;
    List<String> urlList;
    FloatWindow floatWindow;
    /**
     * Main reply handler. 101 is a first page (initial load or refresh), 102 is add friend, 103 is
     * load-more, 104 is spread, and 105 is the float window. A case returns early when
     * CommonUtils.dataStatus returns true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.hide();
            ResponseBody responseBody = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 101:
                    // Stops the refresh spinner before the status check, so it stops even when the
                    // reply reports failure.
                    refreshLayout.finishRefresh();
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info))
                        return;
                    bean = (HomePageBean) responseBody.obj;
                    // Every first page gets a new empty list and a new adapter. The header is
                    // added after setAdapter and is filled by the setters that follow.
                    mMoreList = new ArrayList<>();
                    mAdapter = new HomePageAdapter(R.layout.home_recycler_loadmore_item, mMoreList);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.addHeaderView(getBannerView());
                    setBanner(bean.info.banner_url);
                    // On page 1, data holds four lists in order: groups, news, statuses, then
                    // friend suggestions.
                    groupList = ((HomePageBean) responseBody.obj).data.get(0);
                    setGroupData(groupList);
                    newsList = ((HomePageBean) responseBody.obj).data.get(1);
                    setNewsData(newsList);
                    statusList = ((HomePageBean) responseBody.obj).data.get(2);
                    setStatusData(statusList);
                    frindsList = ((HomePageBean) responseBody.obj).data.get(3);
                    setFrindsData(frindsList);
                    break;
                case 103:
                    // Stops the load-more footer first. A failed reply, or one that arrives before
                    // any adapter exists, rolls pageNum back.
                    refreshLayout.finishLoadMore();
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info) || mAdapter == null) {
                        pageNum--;
                        break;
                    }
                    // On later pages only data index 0 is used, and its rows are appended under
                    // the header. An empty data list or an empty first list rolls pageNum back and
                    // shows the no-more-data toast.
                    if (((HomePageBean) responseBody.obj).data.size() > 0) {
                        if (((HomePageBean) responseBody.obj).data.get(0).size() > 0) {
                            LogUtils.d(((HomePageBean) responseBody.obj).data.get(0).size() + "------");
                            mMoreList.addAll(((HomePageBean) responseBody.obj).data.get(0));
                            LogUtils.d("size  : " + mMoreList.size());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            pageNum--;
                            ToastUtils.showShort("没有更多数据");
                        }
                    } else {
                        pageNum--;
                        ToastUtils.showShort("没有更多数据");
                    }
                    break;
                case 102:
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info))
                        return;
                    ToastUtils.showShort("添加好友成功");

                    break;
                case 104:
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info))
                        return;
                    ToastUtils.showShort("扩散成功");
                    break;
                case 105:
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info))
                        return;
                    floatWindow = (FloatWindow) responseBody.obj;
                    // Only display equal to "1" shows the float view; writing the comparison as
                    // "1".equals means a null display simply hides it.
                    if ("1".equals(floatWindow.display)) {
                        viewFuLi.setVisibility(View.VISIBLE);
                        // Loads the float window image into imgPC, using the activity as the Glide
                        // context.
                        GlideApp.with(getActivity()).load(floatWindow.img_url).into(imgPC);
                    } else {
                        viewFuLi.setVisibility(View.GONE);

                    }
                    break;

            }
        }
    };
}
