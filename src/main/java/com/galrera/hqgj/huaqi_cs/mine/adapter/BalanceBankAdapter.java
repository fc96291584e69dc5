/*
 * Binds the user's bank cards for selection. Each row gets the bank name, a masked number, a logo
 * chosen by matching the bank name and a check mark. The caller-owned mTag list, read by row
 * position, decides whether the mark is selected.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.bean.BankBean;

import java.util.List;

public class BalanceBankAdapter extends BaseQuickAdapter<BankBean, BaseViewHolder> {
    /**
     * One selection flag per card, in the same order as the data. The caller changes it and must
     * refresh the adapter for the check marks to follow.
     */
    List<Boolean> mTag;

    public BalanceBankAdapter(List<Boolean> tag, int layoutResId, @Nullable List<BankBean> data) {
        super(layoutResId, data);
        mTag = tag;
    }

    @Override
    protected void convert(BaseViewHolder holder, BankBean item) {
        holder.setText(R.id.name, item.bank);
        // Twelve asterisks are placed before item.number as stored.
        holder.setText(R.id.number, "************" + item.number);

        // Names are tested in this order and the first substring match picks the logo; a name
        // matching none gets the generic one.
        if (item.bank.contains("工商")) {
            holder.setBackgroundRes(R.id.bank_img, R.drawable.gongshang);
        } else if (item.bank.contains("农业")) {
            holder.setBackgroundRes(R.id.bank_img, R.drawable.nongye);
        } else if (item.bank.contains("建设")) {
            holder.setBackgroundRes(R.id.bank_img, R.drawable.jianshe);
        } else if (item.bank.contains("中国银行")) {
            holder.setBackgroundRes(R.id.bank_img, R.drawable.zhongguo);
        } else if (item.bank.contains("兴业")) {
            holder.setBackgroundRes(R.id.bank_img, R.drawable.xingye);
        } else {
            holder.setBackgroundRes(R.id.bank_img, R.drawable.tongyong);
        }

        // The row position indexes mTag, which needs at least as many entries as there are rows,
        // or get throws IndexOutOfBoundsException.
        if (mTag.get(holder.getPosition())) {
            holder.setBackgroundRes(R.id.check, R.drawable.selected);
        } else {
            holder.setBackgroundRes(R.id.check, R.drawable.unselected);
        }
    }
}
