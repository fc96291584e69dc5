/*
 * Binds GroupList.MyGroup entries into cards showing the name, an unread badge, friend and
 * participant counts, a comment count and a background image. Tapping the card opens MyWebView on
 * a group page whose query carries the encoded group id and token. is_default chooses which of the
 * two labels appear.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.GroupList;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class GroupJRAdapter extends BaseQuickAdapter<GroupList.MyGroup, BaseViewHolder> {

    /**
     * Used only as the Glide context, so any Activity works here.
     */
    Activity activity;
    public GroupJRAdapter(Activity activity,int layoutResId, @Nullable List<GroupList.MyGroup> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupList.MyGroup item) {
        TextView textView = (TextView) helper.getView(R.id.textView);
        TextView textViewQB = (TextView) helper.getView(R.id.textViewqb);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        LinearLayout viewZX = (LinearLayout) helper.getView(R.id.viewZX);
        TextView tvDaiFuKuan = (TextView) helper.getView(R.id.tvDaiFuKuan);
        TextView tvHYCY = (TextView) helper.getView(R.id.tvHYCY);
        TextView tvLY = (TextView) helper.getView(R.id.tvLY);


        ImageView imgBJ = (ImageView) helper.getView(R.id.imgBJ);


        tvName.setText(item.name);
        // INVISIBLE keeps the badge's space when new_num is 0, so the row layout does not shift
        // between groups with and without new items.
        if (item.new_num == 0) {
            viewZX.setVisibility(View.INVISIBLE);
        } else {
            viewZX.setVisibility(View.VISIBLE);
        }
        // Appending "" turns the int into text. Passing the int directly would call setText(int
        // resId) and look it up as a string resource.
        tvDaiFuKuan.setText(item.new_num + "");
        // For example, friends_num 2 and num 15 give "2好友/15参与".
        tvHYCY.setText(item.friends_num + "好友/" + item.num + "参与");
        tvLY.setText(item.comment_num + "人给您留言");

        // img_url here is a single string. The same app_img_bg covers both loading and failure.
        GlideApp.with(activity).load(item.img_url)
                .error(R.drawable.app_img_bg)
                .placeholder(R.drawable.app_img_bg)
                .into(imgBJ);
        tvLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        helper.getView(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id and token are Uri.encode'd in the query, and the raw id also travels as
                // its own "id" extra.
                bundle.putString("url","http://m.shop.example/groupList.html?id="+Uri.encode(item.id)+"&token="+Uri.encode(ShareData.getToken()));
                bundle.putString("id", item.id);
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });


        // is_default decides which of the two labels are shown
        if ("1".equals(item.is_default)) {
            // "1" shows only textView, "2" only textViewQB, "3" both, and any other value,
            // including null, hides both.
            textView.setVisibility(View.VISIBLE);
            textViewQB.setVisibility(View.GONE);

        } else if ("2".equals(item.is_default)) {
            textView.setVisibility(View.GONE);
            textViewQB.setVisibility(View.VISIBLE);
        } else if ("3".equals(item.is_default)) {
            textView.setVisibility(View.VISIBLE);
            textViewQB.setVisibility(View.VISIBLE);

        } else {
            textView.setVisibility(View.GONE);
            textViewQB.setVisibility(View.GONE);
        }

    }
}
