/*
 * Shows SearchFriendsBean search results in a BaseQuickAdapter list: nickname, phone and avatar.
 * Tapping a row's viewZH area opens FriendsHomeActivity with that result's id. The Activity passed
 * in serves as both the Glide context and the launcher for the intent.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.SearchFriendsBean;

import java.util.List;

public class SearchFriendsAdapter extends BaseQuickAdapter<SearchFriendsBean, BaseViewHolder> {
    /**
     * Kept so convert can load images and start activities from this Activity, not from a plain
     * Context.
     */
    Activity activity;

    public SearchFriendsAdapter(Activity activity, int layoutResId, @Nullable List<SearchFriendsBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchFriendsBean item) {
        ImageView imgTx = (ImageView) helper.getView(R.id.imgTX);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvPhone = (TextView) helper.getView(R.id.tvPhone);
        tvName.setText(item.nickname);
        tvPhone.setText(item.phone);

        // Placeholder and error share the touxiang drawable, so a null or failing pic_url still
        // shows the default avatar. Loading into the recycled ImageView replaces any earlier row's
        // image.
        GlideApp.with(activity).load(item.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(imgTx);

        helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FriendsHomeActivity.class);
                intent.putExtra("id", item.id);
                activity.startActivity(intent);
            }
        });
    }
}
