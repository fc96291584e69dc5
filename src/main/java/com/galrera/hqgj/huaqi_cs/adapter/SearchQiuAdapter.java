/*
 * Renders SupplyBean search results as list rows. Each row gets its title and content text. A row
 * with no image URL shows a one-character badge in item_txt; otherwise its picture is loaded into
 * item_img.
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

public class SearchQiuAdapter extends BaseQuickAdapter<SearchBean.SupplyBean, BaseViewHolder> {
    public SearchQiuAdapter(int layoutResId, @Nullable List<SearchBean.SupplyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean.SupplyBean item) {
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_content, item.content);
        if (ObjectUtils.isEmpty(item.img_url)) {
            helper.setText(R.id.item_txt, "供");
        } else {
            // The same app_img_bg drawable is used while loading and when the load fails, so a
            // broken URL still leaves the image slot filled.
            GlideApp.with(mContext).load(item.img_url)
                    .error(R.drawable.app_img_bg)
                    .placeholder(R.drawable.app_img_bg)
                    .into((ImageView) helper.getView(R.id.item_img));
        }
    }
}
