/*
 * Binds each PeopleBean to a list row through CommonAdapter's convert callback. It fills in name,
 * industry, company and supply/buy counts, and loads the avatar with GlideApp. It also wires three
 * click targets. viewZH opens FriendsHomeActivity with the person's id. butLYL first saves the
 * person's id, name and avatar URL in the txtimdata table and then opens ChatActivity as a C2C
 * conversation. butJRDP is visible only when is_default is "1" and opens MyWebView on a shop page
 * built from the id and the stored token.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.PeopleBean;
import com.galrera.hqgj.huaqi_cs.ui.ChatActivity;
import com.galrera.hqgj.huaqi_cs.utils.CommonAdapter;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.ViewHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.db.TIMDataBase;

import java.util.List;

public class PeopleAdapter extends CommonAdapter<PeopleBean> {
    Context context;
    /**
     * The helper and the readable database are created once in the constructor. Every row's click
     * listener shares that one db handle, so binding a row never opens the database again.
     */
    TIMDataBase timDataBase;
    SQLiteDatabase db;

    public PeopleAdapter(Context context, int layoutId, List<PeopleBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        timDataBase = new TIMDataBase(context, "TXTIM_File", 1);
        db = timDataBase.getReadableDatabase();
    }

    @Override
    public void convert(ViewHolder holder, final PeopleBean peopleBean) {

        Button btnLyl = (Button) holder.getView(R.id.butLYL);
        Button btnJrdp = (Button) holder.getView(R.id.butJRDP);

        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvHy = (TextView) holder.getView(R.id.tvHY);
        TextView tvContent = (TextView) holder.getView(R.id.tvContent);
        TextView tvGq = (TextView) holder.getView(R.id.tvGQ);
        ImageView imgTx = (ImageView) holder.getView(R.id.imgTX);

        tvName.setText(peopleBean.getName());
        tvHy.setText(peopleBean.category_name);
        tvContent.setText(peopleBean.company_name);
        // Example: supply_num "3" and buy_num "5" give the first prefix, 3, "/", the second prefix
        // and 5. A null count prints as "null" through string concatenation.
        tvGq.setText("供应" + peopleBean.supply_num + "/求购" + peopleBean.buy_num);
        // A null or failing pic_url shows the touxiang drawable, which is both the placeholder and
        // the error image.
        GlideApp.with(context).load(peopleBean.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(imgTx);


        // Calling equals on the literal means a null is_default cannot throw. Any value other than
        // "1", null included, hides the button. Both branches set visibility because a recycled
        // row keeps the previous row's state.
        if ("1".equals(peopleBean.getIs_default())) {
            holder.getView(R.id.butJRDP).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.butJRDP).setVisibility(View.GONE);
        }
        holder.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendsHomeActivity.class);
                intent.putExtra("id", peopleBean.id);
                context.startActivity(intent);
            }
        });

        btnLyl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String identify = peopleBean.id;
                String nickname = peopleBean.getName();
                String url = peopleBean.pic_url;

                // Store the chat partner's nickname and avatar for the IM conversation
                Cursor dbCursor = db.rawQuery("select * from txtimdata where timid=?", new String[]{String.valueOf(identify)});
                // An existing row for this timid is updated rather than inserted, so repeated taps
                // keep one row per id. String.valueOf turns a null name or URL into the text
                // "null" instead of binding a null.
                if (dbCursor.getCount() == 0) {
                    db.execSQL("insert into txtimdata(timid,timnickname,timavatar) values(?,?,?)", new Object[]{String.valueOf(identify), String.valueOf(nickname), String.valueOf(url)});
                } else {
                    db.execSQL("update txtimdata set timnickname=?,timavatar=? where timid=?", new Object[]{String.valueOf(nickname), String.valueOf(url), String.valueOf(identify)});
                }
                // The cursor is closed once the write is done. The row is always written before
                // ChatActivity is started.
                dbCursor.close();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("identify", identify);
                intent.putExtra("type", TIMConversationType.C2C);
                context.startActivity(intent);
            }
        });

        btnJrdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The person id and the token from ShareData are appended as query parameters.
                // Neither value is URL-encoded here.
                bundle.putString("url", "https://h5.shop.example/shops_index.html?id=" + peopleBean.id + "&token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });
    }
}
