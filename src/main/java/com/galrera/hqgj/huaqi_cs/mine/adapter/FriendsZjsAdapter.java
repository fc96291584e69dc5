/*
 * Lists people as rows with a name and an avatar. Tapping a row sends the "dynamic/introduce"
 * request, which introduces the dynamic named by the hosting activity's "id" extra to that person.
 * The request carries a message from handler, whose case 0 closes the progress dialog and stops if
 * the status check rejects the reply. Otherwise it shows the server message and finishes the
 * activity. Each tap sends one person, under the receive[] key.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessOneBean;
import com.galrera.hqgj.huaqi_cs.mine.activity.FriendsZjsActivity;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class FriendsZjsAdapter extends BaseQuickAdapter<BusinessOneBean,BaseViewHolder> {
    FriendsZjsActivity activity;
    public FriendsZjsAdapter(FriendsZjsActivity activity, int layoutResId, @Nullable List<BusinessOneBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BusinessOneBean item) {
        ImageView img = helper.getView(R.id.imgTX);
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setText(item.name);
        // The avatar's placeholder and error image are the same drawable, so missing and failed
        // pictures look alike.
        GlideApp.with(activity).load(item.pic_url).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(img);
        helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item.id comes from the item captured when this row was bound.
                introduce(item.id);
            }
        });
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.dismissProgressDialog();
            ResponseBody body = (ResponseBody) msg.obj;
            switch (msg.what)
            {
                case 0:
                    if(CommonUtils.dataStatus(body.base.success,body.base.info))
                        return;
                    ToastUtils.showShort(body.base.info);
                    // Finishing on success closes the screen after a single introduction.
                    activity.finish();
                    break;
            }
        }
    };
    public void introduce(String receive_id)
    {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "dynamic/introduce";
        clientParams.params.put("token", ShareData.getToken());
        // The bracketed key sends the value as an array-style form field with one entry.
        clientParams.params.put("receive[]",receive_id);
        // The dynamic id is read from the launching intent on each call, and getStringExtra yields
        // null when the extra is absent.
        clientParams.params.put("dynamic_id",activity.getIntent().getStringExtra("id"));
        NetTask netTask = new NetTask(handler.obtainMessage(0),clientParams);
        netTask.execute();
        // The dialog is shown after execute is called, and handler dismisses it when the reply is
        // handled.
        activity.showProgressDialog("");
    }
}
