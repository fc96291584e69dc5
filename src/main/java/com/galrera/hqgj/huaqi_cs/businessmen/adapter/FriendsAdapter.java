/*
 * Binds GetFriendsList.FriendsList entries into rows for a FriendsHomeActivity, showing the
 * avatar, name, company, category and supply/buy counts. The butLYL label and its click action
 * both follow is_friend. A friend gets a toast, and anyone else goes through addFriends, which
 * posts tools/addFriends through NetTask using a message from handler. handleMessage closes the
 * progress dialog and shows the server's info text.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.GetFriendsList;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class FriendsAdapter extends BaseQuickAdapter<GetFriendsList.FriendsList, BaseViewHolder> {

    /**
     * Supplies the Glide context and the progress dialog, and is set only in the constructor.
     */
    FriendsHomeActivity activity;
    public FriendsAdapter(FriendsHomeActivity activity,int layoutResId, @Nullable List<GetFriendsList.FriendsList> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetFriendsList.FriendsList item) {
        ImageView imgTX = (ImageView) helper.getView(R.id.imgTX);//头像

        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvHY = (TextView) helper.getView(R.id.tvHY);
        TextView tvContent = (TextView) helper.getView(R.id.tvContent);
        TextView tvGQ = (TextView) helper.getView(R.id.tvGQ);
        Button butLYL = (Button) helper.getView(R.id.butLYL);


        GlideApp.with(activity).load(item.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang)
                .into(imgTX);
        tvName.setText(item.name);
        tvHY.setText(item.company_name);
        tvContent.setText(item.category_name);
        // The numbers are joined as text. For example, supply_num 5 and buy_num 1 give "供应5/求购1".
        tvGQ.setText("供应"+item.supply_num+"/求购"+item.buy_num);


        // The check is "1".equals(...), so null or any other value counts as not a friend and gets
        // the add-friend label.
        if("1".equals(item.is_friend)){
            butLYL.setText("聊一聊");
        }else{
            butLYL.setText("添加好友");
        }
        butLYL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same test is repeated at tap time, so the action matches the label set
                // during binding.
                if("1".equals(item.is_friend)){
                    ToastUtils.showShort("聊一聊");
                }else{
                    addFriends(item.id);
                }

            }
        });
    }


    /**
     * Sends the token and the id under friends_id[]. The reply comes back as a message with what
     * 0, and the dialog is shown once the task starts.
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
            // The dialog closes before the switch, so it closes whatever the reply is.
            activity.dismissProgressDialog();
            ResponseBody body = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 0:
                    // A true result returns with no toast. Otherwise the server's info text is
                    // shown.
                    if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        return;
                    }
                    ToastUtils.showShort(body.base.info);
                    break;

            }
        }
    };
}
