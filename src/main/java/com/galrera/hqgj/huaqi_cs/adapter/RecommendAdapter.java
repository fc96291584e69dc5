/*
 * Binds a list of RecommendBean rows to a RecyclerView: the base adapter inflates the layout id
 * given to the constructor for each row, then calls convert, which writes only the bean's name
 * into recom_name.
 */
package com.galrera.hqgj.huaqi_cs.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.RecommendBean;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {

    public RecommendAdapter(int layoutResId, @Nullable List<RecommendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        helper.setText(R.id.recom_name, item.getName());
    }
}
