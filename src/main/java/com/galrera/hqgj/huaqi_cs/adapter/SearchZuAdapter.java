/*
 * Renders GroupBean search results as list rows. Each row shows its title and content. Then either
 * a one-character badge is written when img_url is null or empty, or the image is fetched into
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

public class SearchZuAdapter extends BaseQuickAdapter<SearchBean.GroupBean, BaseViewHolder> {
    public SearchZuAdapter(int layoutResId, @Nullable List<SearchBean.GroupBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean.GroupBean item) {
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_content, item.content);
        if (ObjectUtils.isEmpty(item.img_url)) {
            helper.setText(R.id.item_txt, "组");
        } else {
            // Glide is bound to mContext, the adapter's context from the base class, so the
            // request follows that context's lifecycle.
            GlideApp.with(mContext).load(item.img_url)
                    .error(R.drawable.app_img_bg)
                    .placeholder(R.drawable.app_img_bg)
                    .into((ImageView) helper.getView(R.id.item_img));
        }
    }
}
