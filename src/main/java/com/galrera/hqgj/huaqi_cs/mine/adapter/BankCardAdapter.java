/*
 * Binds each bank card entry to a list row: the card number, the bank name, a card-type label
 * chosen from bank_type, a pair of bank images chosen by matching the bank name, and a selection
 * toggle. The public bolCheck flag, set from outside, decides whether every row shows the toggle.
 * Each item's bolbank holds its own selected state. Tapping a toggle flips bolbank and redraws the
 * whole list, so the icon is always derived again from the item and never kept in the view.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.bean.BankBean;

import java.util.List;

public class BankCardAdapter extends BaseQuickAdapter<BankBean,BaseViewHolder> {
    /**
     * Read on every bind, so after changing it callers must refresh the adapter before rows
     * already on screen show or hide their toggle.
     */
    public boolean bolCheck = false;
    /**
     * The context argument is not stored; only the layout and the list reach the base adapter.
     */
    public BankCardAdapter(Context context, int layoutResId, @Nullable List<BankBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, final BankBean item) {
        TextView tvKH = helper.getView(R.id.tvKH);
        tvKH.setText(item.number);
        TextView tvYHK = helper.getView(R.id.tvYHK);
        tvYHK.setText(item.bank);
        TextView tvLX = helper.getView(R.id.tvLX);
        // Only the exact string "1" picks the first label; any other value, including null or an
        // empty string, falls to the second.
        if("1".equals(item.bank_type))
            tvLX.setText("储蓄卡");
        else
            tvLX.setText("信用卡");

        ImageView imageView = helper.getView(R.id.imageView);
        ImageView imgBJ = helper.getView(R.id.imgBJ);
        // The substring tests run in order and the first hit wins, so a name that matches two
        // patterns takes the earlier image pair, and no match gives the generic pair. item.bank
        // must be non-null here, since contains is called on it.
        if(item.bank.contains("工商"))
        {
            imageView.setBackgroundResource(R.drawable.gongshang);
            imgBJ.setBackgroundResource(R.drawable.gongshang1);
        }else if(item.bank.contains("农业")){
            imageView.setBackgroundResource(R.drawable.nongye);
            imgBJ.setBackgroundResource(R.drawable.nongye1);
        }else if(item.bank.contains("建设")){
            imageView.setBackgroundResource(R.drawable.jianshe);
            imgBJ.setBackgroundResource(R.drawable.jianshe1);
        }else if(item.bank.contains("中国银行")){
            imageView.setBackgroundResource(R.drawable.zhongguo);
            imgBJ.setBackgroundResource(R.drawable.zhongguo1);
        }else if(item.bank.contains("兴业")){
            imageView.setBackgroundResource(R.drawable.xingye);
            imgBJ.setBackgroundResource(R.drawable.xingye1);
        }else {
            imageView.setBackgroundResource(R.drawable.tongyong);
            imgBJ.setBackgroundResource(R.drawable.tongyong1);
        }
        ImageView butBankcard = helper.getView(R.id.butBankcard);

        // Set on each bind rather than once, because recycled row views keep the visibility of the
        // item they last showed.
        if(bolCheck)
        {
            butBankcard.setVisibility(View.VISIBLE);
        }else
            butBankcard.setVisibility(View.GONE);


        if(item.bolbank)
        {
            butBankcard.setImageResource(R.drawable.morendizhixuanzhong);
        }else
            butBankcard.setImageResource(R.drawable.morendizhiweixuanzhong);

            // The listener changes the bound item itself, so the selection survives scrolling;
            // notifyDataSetChanged rebinds every row, and that rebind is what repaints this icon.
            butBankcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 if(item.bolbank)
                 {
                     item.bolbank = false;
                     notifyDataSetChanged();
                 }else {
                     item.bolbank = true;
                     notifyDataSetChanged();
                 }

                }
            });


        // Consume touches so the row cannot be scrolled by the user
        View horizontalScrollView = helper.getView(R.id.horizontalScrollView);
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });

    }
}
