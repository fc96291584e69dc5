/*
 * Binds rows of followed sellers and wires each row's buttons. The follow label calls
 * favoriteSellerDel or addAttention based on item.isgz. Their replies arrive at the shared
 * handler, which flips isgz on the row saved in position and redraws the list. The contact button
 * upserts the seller's id, nickname and avatar into the txtimdata table of a local SQLite database
 * opened in the constructor, then opens a one-to-one ChatActivity. The host activity supplies the
 * image-loading context, the progress dialog and the chat launch.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.mine.activity.AttentionActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.AttentionBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.NetTaskSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodySC;
import com.galrera.hqgj.huaqi_cs.ui.ChatActivity;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.db.TIMDataBase;

public class AttentionAdapter extends BaseQuickAdapter<AttentionBean, BaseViewHolder> {

    /**
     * Host activity; it is the Glide context, shows and dismisses the progress dialog, and starts
     * ChatActivity.
     */
    AttentionActivity attentionActivity;

    TIMDataBase timDataBase;
    SQLiteDatabase db;

    public AttentionAdapter(AttentionActivity activity, int layoutResId) {
        super(layoutResId);

        attentionActivity = activity;

        // One helper is opened per adapter on "TXTIM_File" version 1, and db is then reused by
        // every contact click.
        timDataBase = new TIMDataBase(attentionActivity, "TXTIM_File", 1);
        db = timDataBase.getReadableDatabase();
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionBean item) {
        ImageView img = helper.getView(R.id.imgLogo);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvGQ = helper.getView(R.id.tvGQ);
        TextView tvGZ = helper.getView(R.id.tvGZ);

        tvName.setText(item.true_name);
        tvContent.setText(item.address);
        // With supply 3 and buy 5, this reads "供应3/求购5".
        tvGQ.setText("供应" + item.supply + "/求购" + item.buy);

        GlideApp.with(attentionActivity)
                .load(item.logo)
                .placeholder(R.drawable.sczw)
                .error(R.drawable.sczw)
                .into(img);

        // The label mirrors isgz, and a successful call flips isgz and redraws, so the label
        // swaps.
        if (item.isgz) {
            tvGZ.setText("取消关注");
        } else {
            tvGZ.setText("关注");
        }

        //进入店铺主页
        helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                // Opens the shop page in MyWebView, with the seller id and saved token as query
                // parameters.
                bd.putString("url", "https://h5.shop.example/shops_index.html?id=" + item.id + "&token=" + ShareData.getToken());

                ActivityUtils.startActivity(bd, MyWebView.class);
            }
        });

        //联系商家
        helper.getView(R.id.butLYL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String identify = item.user_id;
                String nickname = item.nickname;
                String pic_url = item.pic_url;
                //跳转到ChatActivity
                Cursor c = db.rawQuery("select * from txtimdata where timid=?", new String[]{String.valueOf(identify)});
                if (c.getCount() == 0) {
                    db.execSQL("insert into txtimdata(timid,timnickname,timavatar) values(?,?,?)", new Object[]{String.valueOf(identify), nickname, pic_url});
                } else {
                    db.execSQL("update txtimdata set timnickname=?,timavatar=? where timid=?", new Object[]{nickname, pic_url, String.valueOf(identify)});
                }
                c.close();

                Intent intent = new Intent(attentionActivity, ChatActivity.class);
                intent.putExtra("identify", identify);
                intent.putExtra("type", TIMConversationType.C2C);//单聊
                attentionActivity.startActivity(intent);
            }
        });

        //进入店铺
        helper.getView(R.id.butJRDP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("进入店铺");
            }
        });

        tvGZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position stored at click time is the row the handler flips later. The field
                // is shared by all rows, so it holds the latest click.
                position = helper.getAdapterPosition();
                if (item.isgz) {
                    //取消关注接口
                    favoriteSellerDel(item.id);
                } else {
                    //添加关注接口
                    addAttention(item.id);
                }

            }
        });
    }

    /**
     * Stays -1 until a follow label is first clicked.
     */
    int position = -1;

    /**
     * The no-argument Handler runs on the looper of the thread that builds the adapter. Replies
     * with what 0 (unfollow) and 1 (follow) take the same path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            attentionActivity.dismissProgressDialog();
            ResponseBodySC body = (ResponseBodySC) msg.obj;

            // On a true dataStatus result, isgz and the list stay unchanged.
            if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                return;
            }

            ToastUtils.showShort(body.base.info);

            // Toggles the clicked row's flag, then notifyDataSetChanged rebinds every visible row.
            getData().get(position).isgz = !getData().get(position).isgz;

            notifyDataSetChanged();


        }
    };

    /**
     * 取消关注商家
     *
     * @param sellerId
     */
    public void favoriteSellerDel(String sellerId) {
        // An empty message is shown in the progress dialog while the request runs.
        attentionActivity.showProgressDialog("");

        ClientParamsSC params = new ClientParamsSC();
        params.getMethod = "simple/favorite_seller_del";
        params.params.put("token", ShareData.getToken());
        params.params.put("seller_id", sellerId);

        // Message code 0 marks an unfollow, though the handler does not branch on it.
        new NetTaskSC(handler.obtainMessage(0), params).execute();
    }

    /**
     * 添加关注
     *
     * @param sellerId
     */
    private void addAttention(String sellerId) {
        attentionActivity.showProgressDialog("");

        ClientParamsSC params = new ClientParamsSC();
        params.getMethod = "simple/favorite_seller_add";
        params.params.put("token", ShareData.getToken());
        params.params.put("seller_id", sellerId);

        // Message code 1 marks a follow, handled the same way as code 0.
        new NetTaskSC(handler.obtainMessage(1), params).execute();
    }

}
