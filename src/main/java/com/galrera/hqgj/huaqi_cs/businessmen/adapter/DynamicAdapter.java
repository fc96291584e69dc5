/*
 * Fills FriendDynamic.Dynamic rows for a FriendsHomeActivity with the title, content, time,
 * comment count, an optional address and the first image. Tapping butKS goes through toKuosan,
 * which posts dynamic/addFromTo through NetTask and opens the host's progress dialog. The
 * adapter's handler receives the result, closes the dialog and checks the response base. Tapping
 * viewZH opens BusinessContent with the id and type.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<FriendDynamic.Dynamic, BaseViewHolder> {

    /**
     * Shared by Glide, the progress dialog calls and the handler. It is assigned only in the
     * constructor.
     */
    FriendsHomeActivity activity;
    public DynamicAdapter(FriendsHomeActivity activity,int layoutResId, @Nullable List<FriendDynamic.Dynamic> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FriendDynamic.Dynamic item) {
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvContent = (TextView) helper.getView(R.id.tvContent);
        TextView tvAddRess = (TextView) helper.getView(R.id.tvAddRess);
        TextView tvPL = (TextView) helper.getView(R.id.tvPL);
        ImageView imgtp = (ImageView) helper.getView(R.id.imgtp);
        TextView tvTime = (TextView) helper.getView(R.id.tvTime);
        tvTime.setText(item.time);
        tvName.setText(item.title);
        tvContent.setText(item.content);
        tvAddRess.setText(item.address);
        tvPL.setText(item.comment_num);

        // A null or empty address gives GONE, which frees the line's space. Any other value makes
        // it visible again after recycling.
        if (StringUtils.isEmpty(item.address)) {
            tvAddRess.setVisibility(View.GONE);
        } else {
            tvAddRess.setVisibility(View.VISIBLE);
        }

        // The array must be non-null. An empty one hides the image, and loading "" still takes
        // over the view from an earlier request. Otherwise index 0 is loaded, so {"x.png"} loads
        // "x.png".
        if (item.img.length == 0) {
            imgtp.setVisibility(View.GONE);
            GlideApp.with(activity).load("").placeholder(R.drawable.sczw).error(R.drawable.sczw)
                    .into(imgtp);
        } else {
            imgtp.setVisibility(View.VISIBLE);
            GlideApp.with(activity).load(item.img[0]).placeholder(R.drawable.sczw).error(R.drawable.sczw)
                    .into(imgtp);
        }

        helper.getView(R.id.butKS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toKuosan(item.id);

            }
        });


        helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",item.id);
                bundle.putString("type",item.type);
                ActivityUtils.startActivity(bundle, BusinessContent.class);
            }
        });
    }

    /**
     * Puts token and id into the form for dynamic/addFromTo. NetTask gets a message with what =
     * 102 that targets handler, and the dialog is shown right after the task starts.
     */
    private void toKuosan(String id){
        ClientParams request = new ClientParams();
        request.getMethod = "dynamic/addFromTo";
        request.params.put("token", ShareData.getToken());
        request.params.put("id", id);
        new NetTask(handler.obtainMessage(102), request).execute();
        activity.showProgressDialog("...");

    }


    /**
     * Tied to the looper of the constructing thread. The body is cast without checks, so msg.obj
     * must be a ResponseBody whose base is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closing the dialog before the switch means it closes for any what value.
            activity.dismissProgressDialog();
            ResponseBody body = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 102:
                    // A true result from dataStatus ends the handling silently, and only false
                    // reaches the toast.
                    if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        return;
                    }
                    ToastUtils.showShort("扩散成功");
                    break;

            }
        }
    };
}
