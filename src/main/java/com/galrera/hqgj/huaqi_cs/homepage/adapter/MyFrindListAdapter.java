/*
 * Binds each friend row to its name and an avatar loaded by Glide from pic_url.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.homepage.bean.MyFrindsBean;

import java.util.List;

/**
 * 我的好友列表——适配器
 */

public class MyFrindListAdapter extends BaseQuickAdapter<MyFrindsBean, BaseViewHolder> {
    public MyFrindListAdapter(int layoutResId, @Nullable List<MyFrindsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFrindsBean item) {
        helper.setText(R.id.frind_name, item.name);
        // The same drawable serves as placeholder while loading and as the error image if the load
        // fails; calling into on a recycled view replaces its earlier Glide request.
        GlideApp.with(mContext)
                .load(item.pic_url)
                .error(R.drawable.app_img_bg_zheng)
                .placeholder(R.drawable.app_img_bg_zheng)
                .into((ImageView) helper.getView(R.id.frind_img));
    }
}
