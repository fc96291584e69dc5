/*
 * Binds balance records into striped rows, each with a remark, a time, a signed amount and an icon
 * shown or hidden by source type.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.bean.BalanceBean;

import java.util.List;

public class BalanceAdapter extends BaseQuickAdapter<BalanceBean.ListBean, BaseViewHolder> {

    public BalanceAdapter(int layoutResId, @Nullable List<BalanceBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BalanceBean.ListBean item) {
        // Even positions such as 0 and 2 get colorBackground; odd ones such as 1 and 3 get white.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setBackgroundRes(R.id.item_rl, R.color.colorBackground);
        } else {
            holder.setBackgroundRes(R.id.item_rl, R.color.colorWhite);
        }

        holder.setText(R.id.item_name, item.remark);
        holder.setText(R.id.item_time, item.time);

        // Type "1" with money "20.00" shows "+20.00"; any other type shows "-20.00". A null type
        // would throw NullPointerException.
        if (item.type.equals("1")) {//收入
            holder.setText(R.id.item_money, "+" + item.money);
        } else {
            holder.setText(R.id.item_money, "-" + item.money);
        }

        if (item.source_type.equals("1")) {//source_type为1时显示图标，其它不显示
            // Only the exact string "1" passes true to setGone; every other value passes false.
            holder.setGone(R.id.item_img, true);
        } else {
            holder.setGone(R.id.item_img, false);
        }
    }
}
