/*
 * Binds one top-level comment to a row: author name, text, time and avatar. Each comment's
 * sub_commet replies and its atte fields are not displayed by this adapter.
 */
package com.galrera.hqgj.huaqi_cs.business.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.bean.PLContentBean;

import java.util.List;

public class PLContentAdapter extends BaseQuickAdapter<PLContentBean.DataBean, BaseViewHolder> {
    /**
     * Package-private field that hides the base adapter's mContext, so Glide uses the Context
     * passed to the constructor.
     */
    Context mContext;

    public PLContentAdapter(Context mContext,int layoutResId, @Nullable List<PLContentBean.DataBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, PLContentBean.DataBean item) {

        helper.setText(R.id.item_name,item.user_name);
        helper.setText(R.id.item_content,item.content);
        helper.setText(R.id.item_time,item.time);
        // The fallback drawable is app_img_bg, not the app_img_bg_zheng used by the post adapters,
        // so a missing avatar shows a different background here.
        GlideApp.with(mContext).load(item.pic_url).error(R.drawable.app_img_bg).placeholder(R.drawable.app_img_bg).into((ImageView)helper.getView(R.id.item_img));
    }
}
