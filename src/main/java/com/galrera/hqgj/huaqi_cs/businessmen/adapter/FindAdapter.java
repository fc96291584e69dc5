/*
 * Binds RecommendFriends entries into rows for a MineActivity, showing the avatar, name, category,
 * company and a count line, with three actions. butTJHY calls addFriends, which posts
 * tools/addFriends through NetTask with a message from handler and shows the host's progress
 * dialog. handleMessage closes the dialog and shows the server's info text when dataStatus returns
 * false. butJRDP opens MyWebView on a shop page built from seller_id and the token, and viewSY
 * opens FriendsHomeActivity with the item id.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.RecommendFriends;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class FindAdapter extends BaseQuickAdapter<RecommendFriends, BaseViewHolder> {

    /**
     * The host is used as the Glide context, the Intent source and the owner of the progress
     * dialog.
     */
    MineActivity activity;

    public FindAdapter(MineActivity activity, int layoutResId, @Nullable List<RecommendFriends> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecommendFriends item) {

        ImageView imageView = (ImageView) helper.getView(R.id.imgTX);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvHY = (TextView) helper.getView(R.id.tvHY);
        TextView tvContent = (TextView) helper.getView(R.id.tvContent);
        TextView tvBZ = (TextView) helper.getView(R.id.tvBZ);
        Button butTJHY = (Button) helper.getView(R.id.butTJHY);
        butTJHY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the recommended user's id is passed, and addFriends builds the rest of the
                // request.
                addFriends(item.id);
            }
        });
        Button butJRDP = (Button) helper.getView(R.id.butJRDP);
        View viewSY = helper.getView(R.id.viewSY);
        // The button is hidden when seller_id is null or empty, but its listener below is still
        // attached on every bind.
        if (StringUtils.isEmpty(item.seller_id)){
            butJRDP.setVisibility(View.GONE);
        }else{
            butJRDP.setVisibility(View.VISIBLE);
        }
        butJRDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both seller_id and the token pass through Uri.encode, so characters such as & or
                // = cannot break the query string. MyWebView reads the address from the "url"
                // extra.
                bundle.putString("url","https://m.shop.example/shops_index.html?id=" + Uri.encode(item.seller_id) + "&token=" + Uri.encode(ShareData.getToken()));
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });



        viewSY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries the item id under "id", and the host activity starts it.
                Intent intent = new Intent(activity, FriendsHomeActivity.class);
                intent.putExtra("id",item.id);
                activity.startActivity(intent);
            }
        });

        tvName.setText(item.nickname);
        tvHY.setText(item.category_name);
        tvContent.setText(item.company_name);
        // The avatar drawable is used both while the image loads and when it fails, including a
        // null pic_url.
        GlideApp.with(activity).load(item.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang)
                .into(imageView);

        // An empty common_num switches the line to supply and buy counts. For example, common_num
        // "" with supply_num 3 and buy_num 2 gives "供应3/求购2", while common_num "4" gives "4位共同好友".
        if(StringUtils.isEmpty(item.common_num)){
            tvBZ.setText("供应"+item.supply_num+"/求购"+item.buy_num);
        }else{
            tvBZ.setText(item.common_num+"位共同好友");
        }

    }

    /**
     * Sends the token and a single id under the array-style key friends_id[]. NetTask is given
     * FriendDynamic.class along with a message whose what is 0, and the dialog opens after the
     * task starts.
     */
    public void addFriends(String friends_id) {
        ClientParams request = new ClientParams();
        request.getMethod = "tools/addFriends";
        request.params.put("token", ShareData.getToken());
        request.params.put("friends_id[]", friends_id);
        new NetTask((handler.obtainMessage(0)), request, FriendDynamic.class).execute();
        activity.showProgressDialog("");

    }


    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closing the dialog before any check means it closes for every reply.
            activity.dismissProgressDialog();
            ResponseBody body = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 0:
                    // When dataStatus returns true the handler stops here. Otherwise
                    // body.base.info from the server is shown as the toast text.
                    if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        return;
                    }
                    ToastUtils.showShort(body.base.info);
                    break;

            }
        }
    };
}
