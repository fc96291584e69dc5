/*
 * Fills one status row from a DataBean: text fields, a Glide avatar, a level icon, a type tag, a
 * source label, a nested comment list and a three-column picture grid. Every visibility is set on
 * both branches of each check, so a recycled row never keeps the previous item's state. The three
 * buttons are registered as child clicks and handled by the owner's OnItemChildClickListener,
 * while taps on a grid picture open BusinessContent directly. type, is_guanjia_level, comment and
 * img_url must be non-null, because equals or size is called on each.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.business.adapter.BusinessRecyclerAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;

import java.util.List;

/**
 * - 首页状态页——扩散推荐适配器
 */
public class HomeStatusAdapter extends BaseQuickAdapter<HomePageBean.DataBean, BaseViewHolder> {


    public HomeStatusAdapter(int layoutResId, @Nullable List<HomePageBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageBean.DataBean item) {
        //用户名
        helper.setText(R.id.item_name, item.user_name);
        //扩散来源消息
        helper.setText(R.id.home_kuosan_msg, item.from_title);
        //时间
        helper.setText(R.id.home_item_time, item.time);
        //显示浏览人数
        helper.setText(R.id.home_item_look_num, item.view_num);
        //评论数
        helper.setText(R.id.item_comment_num, item.comment_num);
        //公司
        helper.setText(R.id.item_company, item.company_name);
        //标题
        helper.setText(R.id.item_title, item.title);
        //内容
        helper.setText(R.id.item_content, item.content);
        //初始化按钮，点击事件
        helper.addOnClickListener(R.id.home_item_btn_kuosan);
        // These three ids are the ones HomePageAdapter's child-click switch handles.
        helper.addOnClickListener(R.id.home_item_btn_liuyan);
        helper.addOnClickListener(R.id.home_item_btn_zhuanjieshao);

        //头像
        GlideApp.with(mContext)
                .load(item.pic_url)
                .error(R.drawable.app_img_bg_zheng)
                .placeholder(R.drawable.app_img_bg_zheng)
                .into((ImageView) helper.getView(R.id.home_item_head_img));

        //判断是否认证
        if (item.is_guanjia_level.equals("1")) {
            // In this BaseViewHolder, setGone(id, true) makes the view VISIBLE and false makes it
            // GONE.
            helper.setGone(R.id.home_item_renzheng, true);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng1);
        } else if (item.is_guanjia_level.equals("2")) {
            helper.setGone(R.id.home_item_renzheng, true);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng2);
        } else if (item.is_guanjia_level.equals("3")) {
            helper.setGone(R.id.home_item_renzheng, true);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng3);
        } else {
            // Levels other than "1", "2" and "3" hide the icon; the renzheng4 image is still set
            // on the hidden view.
            helper.setGone(R.id.home_item_renzheng, false);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng4);
        }
        //标题是否显示
        if (ObjectUtils.isEmpty(item.title)) {
            // ObjectUtils.isEmpty treats both null and an empty string as empty, so either hides
            // the title.
            helper.setGone(R.id.item_title, false);
        } else {
            helper.setGone(R.id.item_title, true);
        }
        //判断标志性图片
        if (item.type.equals("2")) {
            // Type "2" shows qiugou_tag and the zhuanjieshao button, type "1" shows gongying_tag
            // with the button hidden, and any other type hides both, so only type "2" rows can
            // reach MyFrindList.
            helper.setGone(R.id.xuqiu, true);
            helper.setImageResource(R.id.xuqiu, R.drawable.qiugou_tag);
            helper.setGone(R.id.home_item_btn_zhuanjieshao, true);
        } else if (item.type.equals("1")) {
            helper.setGone(R.id.xuqiu, true);
            helper.setImageResource(R.id.xuqiu, R.drawable.gongying_tag);
            helper.setGone(R.id.home_item_btn_zhuanjieshao, false);
        } else {
            helper.setGone(R.id.xuqiu, false);
            helper.setGone(R.id.home_item_btn_zhuanjieshao, false);
        }
        //设置扩散以及图标
        if (ObjectUtils.isEmpty(item.from_name)) {
            // A null or empty from_name hides both the icon and the label.
            helper.setGone(R.id.item_ks_img, false);
            helper.setGone(R.id.home_item_kuosan, false);
        } else {
            helper.setGone(R.id.item_ks_img, true);
            helper.setGone(R.id.home_item_kuosan, true);
            helper.setText(R.id.home_item_kuosan, item.from_name);
        }
        //判断评论数量
        if (item.comment.size() > 0) {
            helper.setGone(R.id.item_pl_img, true);
            helper.setGone(R.id.item_pinglun_recycler, true);
            RecyclerView recyclerView = helper.getView(R.id.item_pinglun_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);
            // A new vertical layout manager and comment adapter are made on every bind, replacing
            // whatever a recycled row held.
            HomeStautsPLAdapter plAdapter = new HomeStautsPLAdapter(R.layout.pinglun_item, item.comment);
            recyclerView.setAdapter(plAdapter);
        } else {
            helper.setGone(R.id.item_pl_img, false);
            helper.setGone(R.id.item_pinglun_recycler, false);
        }
        //图片列表
        RecyclerView recyclerView = helper.getView(R.id.item_recycler);
        if (item.img_url.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            // Three columns, so five pictures lay out as a row of three and a row of two.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            BusinessRecyclerAdapter recyclerAdapter = new BusinessRecyclerAdapter(R.layout.business_gridview_item, item.img_url);
            recyclerView.setAdapter(recyclerAdapter);
            // Picture taps open the status detail with the same select_id and type as a row tap,
            // not a picture viewer.
            recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.select_id);
                    bundle.putString("type", item.type);
                    ActivityUtils.startActivity(bundle, BusinessContent.class);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }
}
