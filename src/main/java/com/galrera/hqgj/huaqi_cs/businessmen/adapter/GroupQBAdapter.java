/*
 * Binds GroupList.UnGroup entries into cards showing an underlined label, the name and the first
 * background image. Tapping a card opens MyWebView on a group page built from the encoded id and
 * token.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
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

public class GroupQBAdapter extends BaseQuickAdapter<GroupList.UnGroup, BaseViewHolder> {

    Activity activity;
    public GroupQBAdapter(Activity activity,int layoutResId, @Nullable List<GroupList.UnGroup> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupList.UnGroup item) {
        TextView tvJoin = (TextView) helper.getView(R.id.tvTest);
        // setFlags replaces the paint's entire flag set with just the underline flag.
        tvJoin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        tvName.setText(item.name);
        ImageView imgBJ = (ImageView) helper.getView(R.id.imgBJ);
        // img_url must be non-null. An empty array loads "", which shows app_img_bg, and otherwise
        // only index 0 is used.
        GlideApp.with(activity).load(item.img_url.length > 0 ? item.img_url[0] : "")
                .error(R.drawable.app_img_bg)
                .placeholder(R.drawable.app_img_bg)
                .into(imgBJ);

        helper.getView(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id and token are encoded into the query string, and the id is also passed
                // separately as "id".
                bundle.putString("url","http://m.shop.example/groupList.html?id="+Uri.encode(item.id)+"&token="+Uri.encode(ShareData.getToken()));
                bundle.putString("id", item.id);
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });
    }
}
