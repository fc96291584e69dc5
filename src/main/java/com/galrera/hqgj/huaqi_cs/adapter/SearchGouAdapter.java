/*
 * Renders BuyBean search results as list rows. For each row, convert fills the title and content
 * text. It then either shows a one-character text badge when the item has no image URL, or loads
 * that URL into item_img through Glide.
 */
package com.galrera.hqgj.huaqi_cs.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.homepage.bean.SearchBean;

import java.util.List;

public class SearchGouAdapter extends BaseQuickAdapter<SearchBean.BuyBean, BaseViewHolder> {
    public SearchGouAdapter(int layoutResId, @Nullable List<SearchBean.BuyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean.BuyBean item) {
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_content, item.content);
        // ObjectUtils.isEmpty counts both null and an empty string as no image, so either case
        // takes the badge branch instead of calling Glide.
        if (ObjectUtils.isEmpty(item.img_url)) {
            helper.setText(R.id.item_txt, "求");
        } else {
            GlideApp.with(mContext).load(item.img_url)
                    .error(R.drawable.app_img_bg)
                    .placeholder(R.drawable.app_img_bg)
                    .into((ImageView) helper.getView(R.id.item_img));
        }
    }
}
