/*
 * Lists HangYeBean entries one row each, binding only the name. The entries' id, f_id and type are
 * not shown.
 */
package com.galrera.hqgj.huaqi_cs.business.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.bean.HangYeBean;

import java.util.List;

public class HangYeAdapter extends BaseQuickAdapter<HangYeBean, BaseViewHolder> {
    public HangYeAdapter(int layoutResId, @Nullable List<HangYeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HangYeBean item) {

        helper.setText(R.id.trade_item_txt,item.name);
    }
}
