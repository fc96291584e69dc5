/*
 * Binds each AddressBean row only by toggling two views, linearLayout and imgYiDu, from its
 * is_default flag; no text is set.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.bean.AddressListBean;

import java.util.List;

/**
 * +---------------------------------
 * +  通知列表
 * +
 * +---------------------------------
 */

public class NoticeAdapter extends BaseQuickAdapter<AddressListBean.AddressBean, BaseViewHolder> {

    public NoticeAdapter(int layoutResId, @Nullable List<AddressListBean.AddressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListBean.AddressBean item) {
        LinearLayout linearLayout = helper.getView(R.id.linearLayout);
        ImageView imageView = helper.getView(R.id.imgYiDu);
        // Comparing from the constant side means a null is_default never throws; "1" shows only
        // the image and "0" shows only the layout.
        if ("1".equals(item.is_default)) {
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else if ("0".equals(item.is_default)) {
            linearLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            // Any other value, including null, hides both views.
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }
}
