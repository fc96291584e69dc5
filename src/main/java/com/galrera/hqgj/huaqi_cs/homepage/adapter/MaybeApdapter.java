/*
 * Binds one person row from a DataBean: nickname, company, a level icon and a picture. The picture
 * is the first img_url entry loaded with Glide, or a fixed drawable when the list is empty. The
 * add_frind view is registered as a child click, so the screen using this adapter handles it
 * through its OnItemChildClickListener.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;

import java.util.List;

/**
 * 首页加载页面的可能认识的人的适配器
 */

public class MaybeApdapter extends BaseQuickAdapter<HomePageBean.DataBean, BaseViewHolder> {

    public MaybeApdapter(int layoutResId, @Nullable List<HomePageBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageBean.DataBean item) {
        helper.setText(R.id.home_maybe_name, item.nickname);
        helper.setText(R.id.home_maybe_company, item.company_name);
        //判断认证等级图标
        if (item.is_guanjia_level.equals("1")) {
            // is_guanjia_level must be non-null; "1" to "3" show the matching renzheng icon.
            helper.setGone(R.id.home_maybe_renzheng, true);
            helper.setImageResource(R.id.home_maybe_renzheng, R.drawable.renzheng1);
        } else if (item.is_guanjia_level.equals("2")) {
            helper.setGone(R.id.home_maybe_renzheng, true);
            helper.setImageResource(R.id.home_maybe_renzheng, R.drawable.renzheng2);
        } else if (item.is_guanjia_level.equals("3")) {
            helper.setGone(R.id.home_maybe_renzheng, true);
            helper.setImageResource(R.id.home_maybe_renzheng, R.drawable.renzheng3);
        } else {
            // Any other level hides the icon.
            helper.setGone(R.id.home_maybe_renzheng, false);
            helper.setImageResource(R.id.home_maybe_renzheng, R.drawable.renzheng4);
        }
        //判断是否有图片資源
        if (item.img_url.size() > 0) {
            // Only the first URL is used. With an empty list, the row shows the layout's picture.
            GlideApp.with(mContext)
                    .load(item.img_url.get(0))
                    .error(R.drawable.app_img_bg_zheng)
                    .placeholder(R.drawable.app_img_bg_zheng)
                    .into((ImageView) helper.getView(R.id.home_maybe_img));
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // row's picture cannot replace the drawable set next.
            GlideApp.with(mContext).clear((ImageView) helper.getView(R.id.home_maybe_img));
            helper.setImageResource(R.id.home_maybe_img, R.drawable.app_img_bg_zheng);
        }
        helper.addOnClickListener(R.id.add_frind);

    }
}
