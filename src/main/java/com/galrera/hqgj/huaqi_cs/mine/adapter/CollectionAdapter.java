/*
 * Lists favourited goods, each row showing an image, a name and a price, with one button that
 * deletes the favourite and a tap area that opens the goods page in the in-app web view. A delete
 * tap records the row's adapter position in the shared position field, shows the activity's
 * progress dialog and posts a request whose reply arrives as message 0 on handler. The handler
 * closes the dialog and stops if the status check rejects the reply. Otherwise it shows the server
 * message and removes the recorded row.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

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
import com.galrera.hqgj.huaqi_cs.mine.activity.CollectionActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyCollectionBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.NetTaskSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodySC;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

public class CollectionAdapter extends BaseQuickAdapter<MyCollectionBean.Collection,BaseViewHolder>{
    CollectionActivity collectionActivity;
    public CollectionAdapter(CollectionActivity collectionActivity, int layoutResId) {
        super(layoutResId);
        this.collectionActivity = collectionActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyCollectionBean.Collection item) {
        ImageView imgtp = helper.getView(R.id.imgtp);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvMoney = helper.getView(R.id.tvMoney);

        // Glide is tied to the activity's lifecycle, and the same drawable is shown while loading
        // and when loading fails.
        GlideApp.with(collectionActivity).load(item.img).placeholder(R.drawable.sczw).error(R.drawable.sczw).into(imgtp);
        tvTitle.setText(item.name);
        tvMoney.setText(item.sell_price);
        helper.getView(R.id.butQXSC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not bind time, because earlier removals
                // shift rows after the holder was bound.
                position = helper.getAdapterPosition();
                setAjaxFavoriteDel(item.id);
            }
        });
        helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The goods id and the current token are appended as query parameters, and the
                // token is read at the moment of the tap.
                bundle.putString("url","https://h5.shop.example/Details.html?id="+item.goods_id+"&token="+ShareData.getToken());
                ActivityUtils.startActivity(bundle, MyWebView.class);
            }
        });
    }

    /**
     * -1 means no delete has been requested, so a reply that arrives with no recorded position
     * removes nothing.
     */
    int position = -1;
    /**
     * Created with no Looper argument, the Handler uses the looper of the thread that builds the
     * adapter.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog closes first, before any status check, so it never stays open after a
            // rejected reply.
            collectionActivity.dismissProgressDialog();
            ResponseBodySC body = (ResponseBodySC) msg.obj;
            switch (msg.what)
            {
                case 0:
                    // When dataStatus returns true the handler returns with no toast and no
                    // removal.
                    if(CommonUtils.dataStatus(body.base.success,body.base.info))
                        return;
                    ToastUtils.showShort(body.base.info);
                    if(position != -1)
                    {
                        // remove drops the item from the adapter data, and the full notify
                        // afterwards rebinds all rows.
                        remove(position);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    public void setAjaxFavoriteDel(String id)
    {
        collectionActivity.showProgressDialog("");
        ClientParamsSC clientParamsSC = new ClientParamsSC();
        clientParamsSC.getMethod = "ucenter/ajax_favorite_del";
        clientParamsSC.params.put("token", ShareData.getToken());
        clientParamsSC.params.put("id",id);
        // The message is taken from handler with what = 0, so the reply is dispatched to the case
        // 0 branch above.
        NetTaskSC netTaskSC = new NetTaskSC(handler.obtainMessage(0),clientParamsSC);
        netTaskSC.execute();
    }
}
