/*
 * Shows another user's profile, fetched from tools/friendDynamic for the id intent extra, above a
 * four-page tab pager of supply, buying, dynamic and friends fragments. Requests go through
 * NetTask with handler messages whose what code picks the branch in handlMessage: 0 fills the
 * profile, 1 reports an add-friend request, 2 reports a deletion and closes the screen. The
 * profile reply decides which controls show: the add button for non-friends, the more menu for
 * friends, and the shop button only when a seller id exists. The add button and the more menu's
 * delete item both act on the same id extra.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.businessmen.fragment.BuyingFragment;
import com.galrera.hqgj.huaqi_cs.businessmen.fragment.DynamicFragment;
import com.galrera.hqgj.huaqi_cs.businessmen.fragment.FriendsFragment;
import com.galrera.hqgj.huaqi_cs.businessmen.fragment.SupplyFragment;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友的个人主页
 */
public class FriendsHomeActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    TextView tvName;
    TextView tvGS;
    TextView tvContent;
    TabLayout tablayout;
    ViewPager viewpage;
    /**
     * 更多
     */
    ImageView imgGengDuo;
    /**
     * 头像
     */
    ImageView imgTX;
    /**
     * 认证
     */
    ImageView imgRZ;

    Button butJWHY;
    /**
     * 店铺
     */
    Button butDP;
    /**
     * Last type passed to friendDynamic; initView requests type 1.
     */
    String type = "1";
    /**
     * Null until a reply with what code 0 passes the dataStatus check; the shop button's click
     * reads seller_id from it.
     */
    FriendDynamic friendDynamic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendshome);
        initView();
    }

    @Override
    public void initView() {
        imgTX = findViewById(R.id.imgTX);
        imgRZ = findViewById(R.id.imgRZ);
        tvName = findViewById(R.id.tvName);
        tvGS = findViewById(R.id.tvGS);
        tvContent = findViewById(R.id.tvContent);
        tablayout = findViewById(R.id.tablayout);
        viewpage = findViewById(R.id.viewpage);
        // The margin is in pixels and sets the gap between pager pages.
        viewpage.setPageMargin(45);
        imgGengDuo = findViewById(R.id.imgGengDuo);
        imgGengDuo.setOnClickListener(this);
        butJWHY = findViewById(R.id.butJWHY);
        butJWHY.setOnClickListener(this);
        butDP = findViewById(R.id.butDP);
        butDP.setOnClickListener(this);

        initialzeTrackTabLayout();
        // The pager is built first; the profile request then runs in the background behind a
        // progress dialog that handlMessage dismisses.
        friendDynamic("1");
    }


    @Override
    public void handlMessage(Message msg) {
        // Dismissed before any check, so the dialog closes even when dataStatus stops the handling
        // below.
        dismissProgressDialog();
        ResponseBody responseBody = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // A true result from dataStatus ends handling and leaves every view as it was.
                if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    return;
                }
                friendDynamic = (FriendDynamic) responseBody.obj;
                // The shop button is hidden when seller_id is empty or null.
                if (StringUtils.isEmpty(friendDynamic.seller_id)) {
                    butDP.setVisibility(View.GONE);
                } else {
                    butDP.setVisibility(View.VISIBLE);
                }
                // Only the exact string 0 counts as not a friend; any other value, including null,
                // shows the more menu instead of the add button.
                if ("0".equals(friendDynamic.is_friend)) {//不是好友
                    butJWHY.setVisibility(View.VISIBLE);
                    imgGengDuo.setVisibility(View.GONE);
                } else {
                    butJWHY.setVisibility(View.GONE);
                    imgGengDuo.setVisibility(View.VISIBLE);
                }

                GlideApp.with(this).load(friendDynamic.pic_url).placeholder(R.drawable.touxiang)
                        .error(R.drawable.touxiang).into(imgTX);
                // Levels 1 to 3 select the matching renzheng badge; anything else, including a
                // missing level, falls back to renzheng4.
                if ("1".equals(friendDynamic.is_guanjia_level)) {
                    imgRZ.setBackgroundResource(R.drawable.renzheng1);
                } else if ("2".equals(friendDynamic.is_guanjia_level)) {
                    imgRZ.setBackgroundResource(R.drawable.renzheng2);
                } else if ("3".equals(friendDynamic.is_guanjia_level)) {
                    imgRZ.setBackgroundResource(R.drawable.renzheng3);
                } else {
                    imgRZ.setBackgroundResource(R.drawable.renzheng4);
                }
                // The name line joins nick_name and category with two spaces.
                tvName.setText(friendDynamic.nick_name + "  " + friendDynamic.category);
                tvGS.setText(friendDynamic.company_name);
                tvContent.setText(friendDynamic.address);
                break;
            case 1:
                if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    return;
                }
                ToastUtils.showShort(responseBody.base.info);
                break;
            case 2:
                if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    return;
                }
                ToastUtils.showShort(responseBody.base.info);
                // A successful deletion shows the server's message and closes the screen.
                finish();
                break;
        }
    }

    /**
     * Requests data for the user named by the id extra; the reply is parsed as FriendDynamic and
     * arrives in handlMessage under what code 0. The parameter is also stored in the type field.
     */
    public void friendDynamic(String type) {
        this.type = type;
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/friendDynamic";
        clientParams.params.put("token", ShareData.getToken());
        String id = getIntent().getStringExtra("id");
        clientParams.params.put("user_id", id);
        clientParams.params.put("type", type);
        new NetTask(handler.obtainMessage(0), clientParams, FriendDynamic.class).execute();
        showProgressDialog("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgGengDuo:
                PopupMenu popup = new PopupMenu(FriendsHomeActivity.this, imgGengDuo);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.friendshometwo, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
            case R.id.butJWHY:
                String id = getIntent().getStringExtra("id");
                addFriends(id);
                break;
            case R.id.butDP:
                Bundle bundle2 = new Bundle();
                // Builds the shop URL from the loaded seller_id plus the token and opens it in
                // MyWebView; it relies on friendDynamic having been loaded, which also governs
                // this button's visibility.
                bundle2.putString("url", "https://h5.shop.example/shops_index.html?id=" + friendDynamic.seller_id + "&token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle2, MyWebView.class);
                break;
        }
    }

    public void addFriends(String id) {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/addFriends";
        clientParams.params.put("token", ShareData.getToken());
        // The id is sent under the array-style key friends_id[], while delFriends uses plain
        // friends_id; the reply arrives as what code 1 and only its info text is shown.
        clientParams.params.put("friends_id[]", id);
        new NetTask(handler.obtainMessage(1), clientParams, FriendDynamic.class).execute();
        showProgressDialog("");
    }

    public void delFriends(String id) {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/delFriends";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("friends_id", id);
        // The reply arrives as what code 2, whose success branch finishes the activity.
        new NetTask(handler.obtainMessage(2), clientParams, FriendDynamic.class).execute();
        showProgressDialog("");
    }

    /**
     * Titles, icons and fragments sit in three parallel lists, so index i of each belongs to the
     * same tab; the loops use the fixed count 4, which must match the list sizes.
     */
    public void initialzeTrackTabLayout() {
        List<Fragment> list_fragment = new ArrayList<>();     //定义要装fragment的列表
        List<String> list_title = new ArrayList<>();          //定义要装tab名的列表
        list_title.add("供应");
        list_title.add("求购");
        list_title.add("动态");
        list_title.add("好友");

        List<Integer> list_Img = new ArrayList<>();
        list_Img.add(R.drawable.friendshomegy);
        list_Img.add(R.drawable.friendshomeqg);
        list_Img.add(R.drawable.friendshomedt);
        list_Img.add(R.drawable.friendshomehy);

        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //添加tab名称
        for (int i = 0; i < 4; i++) {
            tablayout.addTab(tablayout.newTab().setText(list_title.get(i)));
        }

        list_fragment.add(new SupplyFragment());
        list_fragment.add(new BuyingFragment());
        list_fragment.add(new DynamicFragment());
        list_fragment.add(new FriendsFragment());

        //创建ViewPager适配器
        Find_tab_Adapter myFragmentPagerAdapter = new Find_tab_Adapter(this, getSupportFragmentManager()
                , list_fragment, list_title, list_Img);

        viewpage.setAdapter(myFragmentPagerAdapter);//给ViewPager设置适配器
        // setupWithViewPager rebuilds the tabs from the adapter, so the visible title and icon of
        // each tab come from the custom views set just below.
        tablayout.setupWithViewPager(viewpage);
        //给tab设置样式 样式来自custom_tab.xml
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tabAt = tablayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(myFragmentPagerAdapter.getTabView(i));
            }
        }
        // Selection is marked by making the selected tab's icon and label focusable and clearing
        // that on the unselected tab; reselecting changes nothing.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.imgtp).setFocusable(true);
                tab.getCustomView().findViewById(R.id.tvwz).setFocusable(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.imgtp).setFocusable(false);
                tab.getCustomView().findViewById(R.id.tvwz).setFocusable(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        });
    }

    /**
     * Serves the preset fragment instances in list order and builds each tab's custom view from
     * the title and icon at the same index.
     */
    class Find_tab_Adapter extends FragmentPagerAdapter {
        List<Fragment> list_fragment;
        Context context;
        List<String> list_TitleTv;
        List<Integer> list_TitleImg;

        public Find_tab_Adapter(Context context, FragmentManager fm, List<Fragment> list_fragment, List<String> list_TitleTv
                , List<Integer> list_TitleImg) {
            super(fm);
            this.list_fragment = list_fragment;
            this.list_TitleTv = list_TitleTv;
            this.context = context;
            this.list_TitleImg = list_TitleImg;
        }

        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);//显示fragment
        }

        public View getTabView(int position) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // here.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            ImageView tab_img_item = view.findViewById(R.id.imgtp);
            TextView tab_txt_item = view.findViewById(R.id.tvwz);
            tab_txt_item.setText(list_TitleTv.get(position));
            tab_img_item.setImageResource(list_TitleImg.get(position));
            return view;
        }

        @Override
        public int getCount() {

            return list_fragment.size();//有多少个切换页
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Only the shanchu item deletes the friend; returning false reports the click as not
        // consumed.
        if (itemId == R.id.shanchu) {
            String id = getIntent().getStringExtra("id");
            delFriends(id);

        }
        return false;
    }

}
