/*
 * Binds balance-detail records into striped rows with a remark, a time and a signed amount, laid
 * out like the balance list but without its icon.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.bean.BalanceDetailBean;

import java.util.List;

public class BalanceDetailAdapter extends BaseQuickAdapter<BalanceDetailBean.ListBean, BaseViewHolder> {

    public BalanceDetailAdapter(int layoutResId, @Nullable List<BalanceDetailBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BalanceDetailBean.ListBean item) {
        // Position 0 gets colorBackground and position 1 gets white, alternating down the list.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setBackgroundRes(R.id.item_rl, R.color.colorBackground);
        } else {
            holder.setBackgroundRes(R.id.item_rl, R.color.colorWhite);
        }

        holder.setText(R.id.item_name, item.remark);
        holder.setText(R.id.item_time, item.time);

        // Type "1" with money "5" shows "+5", other types show "-5", and a null type throws
        // NullPointerException.
        if (item.type.equals("1")) {//收入
            holder.setText(R.id.item_money, "+" + item.money);
        } else {
            holder.setText(R.id.item_money, "-" + item.money);
        }
    }
}
