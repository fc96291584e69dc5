/*
 * Shows a user's posted items in two row kinds: dated rows carry a date header above the entry,
 * and plain rows carry only the entry. Both kinds bind the same image, title, content and check
 * toggle, and both open the item's detail screen with the same id and type. The public bolCheck
 * flag, read on every bind, decides whether the toggles are visible. Each item's bolMyPro stores
 * its own selection, which is flipped on tap and redrawn by refreshing the whole list.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyProliferationBean;

import java.util.List;

public class MyProliferationAdapter extends BaseMultiItemQuickAdapter<MyProliferationBean,BaseViewHolder> {
    Activity activity;
    public MyProliferationAdapter(Activity activity, @Nullable List<MyProliferationBean> data) {
        super(data);
        this.activity = activity;
        // The base adapter matches each item's type to these keys to choose the layout, so both
        // layouts must contain img, tvName, tvContent and butMyProCheck, which are looked up
        // before the type switch.
        addItemType(MyProliferationBean.ITEMDATE,R.layout.adapter_myproliferationdate);
        addItemType(MyProliferationBean.ITEM,R.layout.adapter_myproliferation);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyProliferationBean item) {

        ImageView img = helper.getView(R.id.img);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvContent = helper.getView(R.id.tvContent);
        switch (helper.getItemViewType())
        {
            case MyProliferationBean.ITEMDATE:
                // Only the dated layout has tvData and viewZHDate, so these lookups stay inside
                // this branch.
                final TextView tvData = (TextView)helper.getView(R.id.tvData);
                tvData.setText(item.mp.date);
                helper.getView(R.id.viewZHDate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // from_to takes priority unless it is empty or "0": with from_to "0" and
                        // id "15" the screen receives "15", and with from_to "42" it receives
                        // "42".
                        if(StringUtils.isEmpty(item.mp.from_to) || "0".equals(item.mp.from_to))
                            bundle.putString("id", item.mp.id);
                        else
                            bundle.putString("id", item.mp.from_to);
                        bundle.putString("type",item.mp.type);
                        ActivityUtils.startActivity(bundle, BusinessContent.class);
                    }
                });
                break;
            case MyProliferationBean.ITEM:
                helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if(StringUtils.isEmpty(item.mp.from_to) || "0".equals(item.mp.from_to))
                            bundle.putString("id", item.mp.id);
                        else
                            bundle.putString("id", item.mp.from_to);
                        bundle.putString("type",item.mp.type);
                        ActivityUtils.startActivity(bundle, BusinessContent.class);
                    }
                });
                break;
        }

        // The common fields are set after the switch for both row kinds, and the placeholder and
        // error image share one drawable.
        GlideApp.with(activity).load(item.mp.img_url).placeholder(R.drawable.sczw).error(R.drawable.sczw).into(img);
        tvName.setText(item.mp.title);
        tvContent.setText(item.mp.content);


        ImageView butMyProCheck = helper.getView(R.id.butMyProCheck);
        // Visibility is reset on each bind because recycled views keep their last state.
        if(bolCheck)
        {
            butMyProCheck.setVisibility(View.VISIBLE);
        }else
            butMyProCheck.setVisibility(View.GONE);


        if(item.bolMyPro)
        {
            butMyProCheck.setImageResource(R.drawable.morendizhixuanzhong);
        }else
            butMyProCheck.setImageResource(R.drawable.morendizhiweixuanzhong);

        // Toggling the item rather than the view keeps the choice across scrolling;
        // notifyDataSetChanged rebinds all rows to repaint the icon.
        butMyProCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.bolMyPro)
                {
                    item.bolMyPro = false;
                    notifyDataSetChanged();
                }else {
                    item.bolMyPro = true;
                    notifyDataSetChanged();
                }

            }
        });
    }
    /**
     * Callers that change this must refresh the adapter before visible rows update.
     */
    public boolean bolCheck = false;

}
