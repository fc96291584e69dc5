/*
 * Binds each news row to its title and one picture: the first img_url entry when there is one,
 * otherwise the app_img_bg_shu drawable. img_url must be non-null, since size is called on it.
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
 * - 今日要闻——新闻列表——适配器
 */

public class NewsAdapter extends BaseQuickAdapter<HomePageBean.DataBean, BaseViewHolder> {

    public NewsAdapter(int layoutResId, @Nullable List<HomePageBean.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageBean.DataBean item) {

        //设置新闻标题
        helper.setText(R.id.today_news_title, item.title);
        //判断是否有对应的图片地址
        if (item.img_url.size() > 0) {
            // Only the first URL is loaded. With an empty img_url list, the row shows the
            // layout's picture.
            GlideApp.with(mContext).load(item.img_url.get(0))
                    .placeholder(R.drawable.app_img_bg_shu)
                    .error(R.drawable.app_img_bg_shu)
                    .into((ImageView) helper.getView(R.id.today_news_img));
        } else {
            // Clearing first cancels any load still pending from the row's previous item, so that
            // picture cannot land after the fallback drawable is set.
            GlideApp.with(mContext).clear((ImageView) helper.getView(R.id.today_news_img));
            helper.setImageResource(R.id.today_news_img, R.drawable.app_img_bg_shu);
        }
    }
}
