/*
 * Binds each category entry to a single text view showing its name; no other view is set and no
 * click ids are registered.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.homepage.bean.PublishCategoryBean;

import java.util.List;

public class PublishTradeAdapter extends BaseQuickAdapter<PublishCategoryBean.CategoryBean, BaseViewHolder> {


    public PublishTradeAdapter(int layoutResId, @Nullable List<PublishCategoryBean.CategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishCategoryBean.CategoryBean item) {
        // Only name is read, so the rest of the CategoryBean has no effect on the row.
        helper.setText(R.id.trade_item_txt,item.name);

    }
}
