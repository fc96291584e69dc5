/*
 * Renders ShopBean search results as list rows. The product name is the title and the sell price,
 * after a fixed label, is the content. A row with no image URL gets a one-character badge;
 * otherwise Glide loads its picture.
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

public class SearchShopAdapter extends BaseQuickAdapter<SearchBean.ShopBean, BaseViewHolder> {
    public SearchShopAdapter(int layoutResId, @Nullable List<SearchBean.ShopBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean.ShopBean item) {
        helper.setText(R.id.item_title, item.name);
        // The price is joined into the label by string concatenation, so sell_price is shown
        // exactly as it arrived, with no number formatting.
        helper.setText(R.id.item_content,"价格:  "+item.sell_price);
        if (ObjectUtils.isEmpty(item.img_url)) {
            helper.setText(R.id.item_txt, "商");
        } else {
            GlideApp.with(mContext).load(item.img_url)
                    .error(R.drawable.app_img_bg)
                    .placeholder(R.drawable.app_img_bg)
                    .into((ImageView) helper.getView(R.id.item_img));
        }
    }
}
