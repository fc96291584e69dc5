/*
 * Loads each image URL string into one cell of a post's image grid with Glide. It uses the same
 * placeholder and error drawable as the post avatars.
 */
package com.galrera.hqgj.huaqi_cs.business.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;

import java.util.List;

public class BusinessRecyclerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BusinessRecyclerAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {



        // mContext here is the base adapter's field, since this class declares none and takes no
        // Context in its constructor.
        GlideApp.with(mContext).load(item).placeholder(R.drawable.app_img_bg_zheng)
                .error(R.drawable.app_img_bg_zheng).into((ImageView) helper.getView(R.id.item_img));
    }
}
