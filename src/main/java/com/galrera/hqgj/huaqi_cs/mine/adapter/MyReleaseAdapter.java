/*
 * Binds each released post into a list row: date, title and content text, optional address, spread
 * and introduce counts, an image grid chosen by image count, and two radio buttons that display or
 * hide the post. Tapping the row opens either a web page or BusinessContent, depending on whether
 * the item has a type. A radio tap stores the row position in the shared position field and sends
 * a request through displayDynamic or hideDynamic. The handler's reply then writes isEnable for
 * that stored row, using bolYX. Because position and bolYX are single fields, the latest tap
 * decides which row and value the next reply updates.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyReleaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyReleaseBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class MyReleaseAdapter extends BaseQuickAdapter<MyReleaseBean.MyRelease, BaseViewHolder> {

    /**
     * Read on every bind. When true, every row shows the radio group and hides imgYinCang. The
     * list has to be rebound after changing it before rows reflect the new value.
     */
    public boolean bolCheck = false;
    /**
     * Set to false by hideDynamic and true by displayDynamic just before the request, so the
     * handler knows which isEnable value to write back.
     */
    boolean bolYX = true;

    /**
     * Adapter position of the last tapped radio button. It stays -1 until a tap happens, and while
     * it is -1 the handler skips the isEnable update.
     */
    int position = -1;

    MyReleaseActivity activity;

    /**
     * The activity supplies the context for the image grid adapters, the type request parameter,
     * and the progress dialog shown around requests.
     */
    public MyReleaseAdapter(MyReleaseActivity activity, int layoutResId, @Nullable List<MyReleaseBean.MyRelease> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Every view state is set on both branches because rows are recycled; a branch that set only
     * one state would leave a stale value from the previous item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MyReleaseBean.MyRelease item) {
        ImageView imageGrid = helper.getView(R.id.imageGrid);
        GridView gridView = helper.getView(R.id.gridView);
        LinearLayout linearLayout = helper.getView(R.id.linearLayout);
        final RadioGroup radioGroup = helper.getView(R.id.radioGroup);
        RadioButton butQiYong = helper.getView(R.id.butQiYong);
        RadioButton butYinCang = helper.getView(R.id.butYinCang);
        ImageView imgYinCang = helper.getView(R.id.imgYinCang);

        TextView tvTime = helper.getView(R.id.tvTime);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvDiZhi = helper.getView(R.id.tvDiZhi);
        TextView tv_kuosan = (TextView) helper.getView(R.id.tvkuosan);//扩散
        TextView tv_pinglun = (TextView) helper.getView(R.id.tvpinglun);//评论
        TextView tv_zhuanjieshao = (TextView) helper.getView(R.id.tvzhuanjieshao);//转介绍

        LinearLayout viewDiZhi = helper.getView(R.id.viewDiZhi);
        LinearLayout ll_kuosan = helper.getView(R.id.viewkuosan);
        LinearLayout ll_zhuanjieshao = helper.getView(R.id.viewzhuanjieshao);

        tvTime.setText(item.date);
        tvTitle.setText(item.title);
        tvContent.setText(item.content);

        helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty type sends the user to MyWebView with a url built from item.id and the
                // current token; otherwise BusinessContent receives an id and the type.
                if (StringUtils.isEmpty(item.type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://h5.app.example/groupDetails.html?id=" + item.id + "&token=" + ShareData.getToken());
                    ActivityUtils.startActivity(bundle, MyWebView.class);
                } else {
                    Bundle bundle = new Bundle();

                    // A from_to of "57" sends id "57"; an empty from_to or "0" falls back to
                    // item.id.
                    if(!StringUtils.isEmpty(item.from_to)&&!"0".equals(item.from_to)){
                        bundle.putString("id",item.from_to);
                    }else{
                        bundle.putString("id", item.id);
                    }
                    bundle.putString("type", item.type);
                    ActivityUtils.startActivity(bundle, BusinessContent.class);
                }
            }
        });
        //地址展示
        if (StringUtils.isEmpty(item.address_all)) {
            viewDiZhi.setVisibility(View.GONE);
        } else {
            viewDiZhi.setVisibility(View.VISIBLE);
            tvDiZhi.setText(item.address_all);
        }
        //扩散信息展示
        if (!StringUtils.isEmpty(item.from_num)) {
            ll_kuosan.setVisibility(View.VISIBLE);
            tv_kuosan.setText(item.from_num);
        } else {
            ll_kuosan.setVisibility(View.GONE);
        }
        //评论信息展示
            tv_pinglun.setText(item.comment_num);


        //转介绍信息展示
        if (!StringUtils.isEmpty(item.introduce_num)) {
            ll_zhuanjieshao.setVisibility(View.VISIBLE);
            tv_zhuanjieshao.setText(item.introduce_num);
        } else {
            ll_zhuanjieshao.setVisibility(View.GONE);
        }
        // In check mode the hide marker is always gone. Outside check mode the marker is shown
        // only for items whose isEnable is false.
        if (bolCheck) {
            radioGroup.setVisibility(View.VISIBLE);
            imgYinCang.setVisibility(View.GONE);
        } else {
            if (item.isEnable) {
                imgYinCang.setVisibility(View.GONE);
            } else {
                imgYinCang.setVisibility(View.VISIBLE);
            }
            radioGroup.setVisibility(View.INVISIBLE);
        }

        // The radio pair mirrors isEnable on each bind, so a recycled row never keeps the previous
        // item's selection.
        if (item.isEnable) {
            butQiYong.setChecked(true);
            butYinCang.setChecked(false);
        } else {
            butQiYong.setChecked(false);
            butYinCang.setChecked(true);
        }

        butQiYong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is clicked, not captured at bind time, so
                // it still matches the row after the list has shifted.
                position = helper.getAdapterPosition();
                displayDynamic(item.id);
            }
        });

        //设置不显示按钮
        butYinCang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = helper.getAdapterPosition();
                hideDynamic(item.id);
            }
        });

        // Reset to visible first, because a recycled row that last held a post with no images
        // would otherwise stay hidden.
        linearLayout.setVisibility(View.VISIBLE);
        // img_url must not be null, since its length is read. With 1 or 2 images, tiles come from
        // MyReleaseOneImageAdapter in two columns, each about half the screen wide.
        if (item.img_url.length == 1) {
            imageGrid.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(2);
            MyReleaseOneImageAdapter adapter = new MyReleaseOneImageAdapter(activity, item.img_url);
            gridView.setAdapter(adapter);
        } else if (item.img_url.length == 2) {
            imageGrid.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(2);
            MyReleaseOneImageAdapter adapter = new MyReleaseOneImageAdapter(activity, item.img_url);
            gridView.setAdapter(adapter);
        } else if (item.img_url.length == 4) {
            // Exactly four images use the smaller MyReleaseTwoImageAdapter tiles in a 2x2 grid,
            // and this is the only case that also shows imageGrid.
            imageGrid.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(2);
            MyReleaseTwoImageAdapter adapter = new MyReleaseTwoImageAdapter(activity, item.img_url);
            gridView.setAdapter(adapter);
        } else if (item.img_url.length != 0) {
            imageGrid.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(3);
            MyReleaseTwoImageAdapter adapter = new MyReleaseTwoImageAdapter(activity, item.img_url);
            gridView.setAdapter(adapter);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bolYX is set before the request goes out, and the reply arrives on the handler with what 0.
     * The progress dialog is dismissed by that handler, not here.
     */
    public void hideDynamic(String id) {
        bolYX = false;
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/hideDynamic";
        params.params.put("token", ShareData.getToken());
        params.params.put("type", activity.type);
        params.params.put("id", id);
        new NetTask(handler.obtainMessage(0), params, MyReleaseBean.class).execute();
        activity.showProgressDialog("");
    }

    /**
     * Returns the position itself, so ids are only unique within the current ordering.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Mirror of hideDynamic that calls the display endpoint and marks bolYX true. Both send the
     * token, the activity's type and the item id.
     */
    public void displayDynamic(String id) {
        bolYX = true;
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/displayDynamic";
        params.params.put("token", ShareData.getToken());
        params.params.put("type", activity.type);
        params.params.put("id", id);
        new NetTask(handler.obtainMessage(0), params, MyReleaseBean.class).execute();
        activity.showProgressDialog("");
    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.dismissProgressDialog();
            ResponseBody data = (ResponseBody) msg.obj;

            switch (msg.what) {
                case 0:
                    // When CommonUtils.dataStatus returns true the method returns at once, so
                    // neither the toast nor the isEnable update happens for that reply.
                    if (CommonUtils.dataStatus(data.base.success, data.base.info)) {
                        return;
                    }
                    ToastUtils.showShort(data.base.info);
                    // Example: a tap on row 3's display button sets position 3 and bolYX true, so
                    // a successful reply sets getData().get(3).isEnable to true.
                    if (position != -1 && bolYX) {
                        getData().get(position).isEnable = true;
                    } else if (position != -1) {
                        getData().get(position).isEnable = false;
                    }

            }
        }
    };
}
