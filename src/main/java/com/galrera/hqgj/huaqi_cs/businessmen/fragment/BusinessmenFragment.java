/*
 * Shows a three-page tabbed pager, "发现", "人脉" and "群组", below a spacer as tall as the status bar.
 * onCreateView inflates the layout and sizes the spacer. It then builds the tabs and the pager
 * adapter, wires the search and add buttons, and, if isRedirect is set, moves to page index 1.
 * Both buttons open SearchFriendsActivity, which tells them apart by an "isFriends" extra of 1 or
 * 0. The menu-item callback only shows a short toast for two item ids.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.SearchFriendsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the constructor that takes an argument. When the system recreates
 * the fragment it uses the no-argument constructor, so isRedirect is then false and the pager
 * opens on its first page.
 */
@SuppressLint("ValidFragment")
public class BusinessmenFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    TabLayout tabLayout;
    ViewPager viewpager;
    /**
     * Read only once, at the end of onCreateView, after the pager has its adapter.
     */
    boolean isRedirect = false;

    public BusinessmenFragment() {
    }

    /**
     * When isRedirect is true, onCreateView opens the pager on its second page, "人脉".
     */
    public BusinessmenFragment(boolean isRedirect) {
        this.isRedirect = isRedirect;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_businessmen, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        viewpager = view.findViewById(R.id.viewpager);
        View statusBar = view.findViewById(R.id.view);
        // The spacer fills the width and is exactly as tall as the status bar, so the content
        // starts below the translucent bar.
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight()));
        // Makes the status bar partly transparent for the host activity; the spacer above keeps
        // the content out from under it.
        BarUtils.setStatusBarAlpha(getActivity(), 50);
        // Must run after tabLayout and viewpager are looked up, because it uses both of them
        // straight away.
        initialzeColorTrackTabLayout();
        view.findViewById(R.id.butSouSuo).setOnClickListener(this);
        butTianJia = view.findViewById(R.id.butTianJia);
        butTianJia.setOnClickListener(this);


        // Must come after the adapter is set, or the pager has no pages to move to; index 1 is the
        // "人脉" page.
        if (isRedirect)
            pageTwo();
        return view;
    }

    public void pageTwo() {
        viewpager.setCurrentItem(1);
    }

    /**
     * The titles list and the fragments list are filled in the same order, so the title at index i
     * labels the fragment at index i. setupWithViewPager rebuilds the tabs from the adapter's
     * getPageTitle, so the titles list sets the labels even though tabs are also added by hand
     * first.
     */
    public void initialzeColorTrackTabLayout() {
        List<Fragment> fragments = new ArrayList<>();
        // 添加Tab的标题
        List<String> titles = new ArrayList<>();

        titles.add("发现");
        titles.add("人脉");
        titles.add("群组");

        for (int i = 0; i < titles.size(); i++) {
            // 添加Tab的分类
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }

        fragments.add(new FindFragment());
        fragments.add(new PeopleFragment());
        fragments.add(new GroupFragment());

        // The child fragment manager makes the three pages belong to this fragment rather than to
        // the activity.
        Find_tab_Adapter adapter = new Find_tab_Adapter(getChildFragmentManager(), fragments, titles);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
    }

    /**
     * Assigned in onCreateView and used there only to set the click listener.
     */
    ImageView butTianJia;

    @Override
    public void onClick(View view) {
        // One intent serves both buttons and differs only in the "isFriends" extra. A click on any
        // other id builds the intent but starts nothing.
        Intent intent = new Intent(getActivity(), SearchFriendsActivity.class);
        switch (view.getId()) {
            case R.id.butSouSuo:
                intent.putExtra("isFriends", 1);
                startActivity(intent);
                break;
            case R.id.butTianJia:
                intent.putExtra("isFriends", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.saoyisao:
                ToastUtils.showShort("扫一扫");
                break;
            case R.id.tianjiahaoyou:
                ToastUtils.showShort("添加好友");
                break;
            default:
                break;
        }
        // Returning false reports the click as not consumed for both ids and for any other.
        return false;
    }


    /**
     * The page count comes from the fragment list alone; titles are looked up by position, wrapped
     * around the title list.
     */
    class Find_tab_Adapter extends FragmentPagerAdapter {
        List<Fragment> list_fragment;
        List<String> list_Title;

        public Find_tab_Adapter(FragmentManager fragmentManager, List<Fragment> list_fragment, List<String> list_Title) {
            super(fragmentManager);
            this.list_fragment = list_fragment;
            this.list_Title = list_Title;
        }

        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }

        @Override
        public int getCount() {
            return list_fragment.size();
        }

        // 指定title
        @Override
        public CharSequence getPageTitle(int position) {
            // With three titles, position 4 gives 4 % 3 = 1, which is "人脉". An empty title list
            // would make the modulo throw ArithmeticException.
            return list_Title.get(position % list_Title.size());
        }
    }
}
