/*
 * Binds each business post to one list row. It fills the text fields, loads the avatar with Glide,
 * and shows or hides badges, tags and buttons based on the item's level, type, title, repost
 * source, comments and images. Each bind builds new inner adapters for the comment list and the
 * three-column image grid. Because of that, a recycled row only shows the current item's data. The
 * three action buttons are registered as child clicks for the host to handle, and tapping any
 * image opens BusinessContent for the post.
 */
package com.galrera.hqgj.huaqi_cs.business.adapter;

import android.content.Context;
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
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessBean;

import java.util.List;

public class BusinessAdapter extends BaseQuickAdapter<BusinessBean, BaseViewHolder> {
    /**
     * Hides the base adapter's own mContext field of the same name, so convert uses the Context
     * given to the constructor for Glide and for the inner layout managers.
     */
    private Context mContext;



    public BusinessAdapter(Context mContext, int layoutResId, @Nullable List<BusinessBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }



    /**
     * Every branch below sets visibility explicitly in both directions, because RecyclerView
     * reuses view holders and a view hidden for one item would otherwise stay hidden for the next.
     */
    @Override
    protected void convert(BaseViewHolder helper, final BusinessBean item) {
        helper.setText(R.id.item_name,item.user_name);
        helper.setText(R.id.home_item_time,item.time);
        helper.setText(R.id.home_kuosan_msg,item.from_title);
        helper.setText(R.id.home_item_look_num,item.view_num);
        helper.setText(R.id.item_comment_num,item.comment_num);
        helper.setText(R.id.item_company,item.company_name);
        helper.setText(R.id.item_title,item.title);
        helper.setText(R.id.item_content,item.content);

        // These clicks are not handled here; the base adapter reports them to its item-child-click
        // listener, keyed by view id.
        helper.addOnClickListener(R.id.home_item_btn_kuosan);
        helper.addOnClickListener(R.id.home_item_btn_liuyan);
        helper.addOnClickListener(R.id.home_item_btn_zhuanjieshao);

        // The same drawable is used as placeholder and error image, so a missing or failed pic_url
        // shows the same background as one still loading.
        GlideApp.with(mContext).load(item.pic_url)
                .error(R.drawable.app_img_bg_zheng).placeholder(R.drawable.app_img_bg_zheng).into((ImageView)helper.getView(R.id.home_item_head_img));

        // Levels "1", "2" and "3" each pick their own badge image; any other value removes the
        // badge, since setGone with false sets the view to GONE.
        if (item.is_guanjia_level.equals("1")){
            helper.setGone(R.id.home_item_renzheng, true);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng1);
        }else if (item.is_guanjia_level.equals("2")){
            helper.setGone(R.id.home_item_renzheng, true);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng2);
        }else if (item.is_guanjia_level.equals("3")){
            helper.setGone(R.id.home_item_renzheng, true);
            helper.setImageResource(R.id.home_item_renzheng, R.drawable.renzheng3);
        }else{
            helper.setGone(R.id.home_item_renzheng, false);
        }

        // 标题
        if (ObjectUtils.isEmpty(item.title)){
            // ObjectUtils.isEmpty counts both null and "" as empty, so either one removes the
            // title view from the layout.
            helper.setGone(R.id.item_title,false);
        }else {
            helper.setGone(R.id.item_title,true);
        }

        // 供求类型
        if (item.type.equals("2")){
            // Type "2" shows the qiugou tag and the zhuanjieshao button; type "1" shows the
            // gongying tag but hides that button; any other type hides both.
            helper.setGone(R.id.xuqiu,true);
            helper.setImageResource(R.id.xuqiu,R.drawable.qiugou_tag);
            helper.setGone(R.id.home_item_btn_zhuanjieshao,true);
        }else if (item.type.equals("1")){
            helper.setGone(R.id.xuqiu,true);
            helper.setImageResource(R.id.xuqiu,R.drawable.gongying_tag);
            helper.setGone(R.id.home_item_btn_zhuanjieshao,false);
        }else {
            helper.setGone(R.id.xuqiu,false);
            helper.setGone(R.id.home_item_btn_zhuanjieshao,false);
        }

        // 扩散
        if (ObjectUtils.isEmpty(item.from_name)){
            // With no from_name, both the repost icon and the repost label are removed, while
            // home_kuosan_msg still shows from_title.
            helper.setGone(R.id.item_ks_img,false);
            helper.setGone(R.id.home_item_kuosan,false);
        }else{
            helper.setGone(R.id.item_ks_img,true);
            helper.setGone(R.id.home_item_kuosan,true);
            helper.setText(R.id.home_item_kuosan,item.from_name);
        }

        // 评论
        if (item.comment.size()>0){
            // A comment list of size 0 hides the icon and the nested list; a non-empty one gets a
            // new vertical list adapter on each bind.
            helper.setGone(R.id.item_pl_img,true);
            helper.setGone(R.id.item_pinglun_recycler,true);
            RecyclerView pl_recycler = helper.getView(R.id.item_pinglun_recycler);
            pl_recycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
            BusinessPLAdatper businessPLAdatper = new BusinessPLAdatper(R.layout.pinglun_item,item.comment);
            pl_recycler.setAdapter(businessPLAdatper);
        }else {
            helper.setGone(R.id.item_pl_img,false);
            helper.setGone(R.id.item_pinglun_recycler,false);
        }

        // 图片
        RecyclerView recycler = helper.getView(R.id.item_recycler);

        if (item.img.size()>0){
            recycler.setVisibility(View.VISIBLE);
            // Three columns per row, so for example 5 images lay out as a row of 3 and a row of 2.
            recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            BusinessRecyclerAdapter recyclerAdapter = new BusinessRecyclerAdapter(R.layout.business_gridview_item, item.img);
            recycler.setAdapter(recyclerAdapter);
            // The clicked position is not used: every image in the grid opens the same detail
            // screen.
            recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Bundle bundle = new Bundle();
                    // The detail screen gets select_id under the key "id", not the post's own id
                    // field, and type under the key "type".
                    bundle.putString("id", item.select_id);
                    bundle.putString("type", item.type);
                    ActivityUtils.startActivity(bundle,BusinessContent.class);
                }
            });

        }else {
            // The grid is only hidden; its previous adapter stays attached until a later item with
            // images replaces it.
            recycler.setVisibility(View.GONE);
        }
    }
}
