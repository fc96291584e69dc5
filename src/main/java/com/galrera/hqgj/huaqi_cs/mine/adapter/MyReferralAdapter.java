/*
 * Lists referral records in dated and plain rows. Both kinds show a title, content, the publisher
 * and a second name line, and both open the referenced dynamic's detail screen. The hosting
 * activity's type field decides the second line: "2" shows the introducer's name, and any other
 * value shows the receiver's name. A divider view is shown only on the row at position 0.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyReferralActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyReferralBean;

import java.util.List;

public class MyReferralAdapter extends BaseMultiItemQuickAdapter<MyReferralBean,BaseViewHolder> {
    MyReferralActivity activity;
    public MyReferralAdapter(MyReferralActivity activity, @Nullable List<MyReferralBean> data) {
        super(data);
        this.activity = activity;
        addItemType(MyReferralBean.ITEMDATE,R.layout.adapter_myreferraldate);
        addItemType(MyReferralBean.ITEM,R.layout.adapter_myreferral);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyReferralBean item) {
        // These views are looked up before the type switch, so both row layouts must contain them.
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvFaBu = helper.getView(R.id.tvFaBu);
        TextView tvJieShao = helper.getView(R.id.tvJieShao);
        tvTitle.setText(item.mp.title);
        tvContent.setText(item.mp.content);

        // Read from the activity on every bind, so a change to type shows only on rows that are
        // bound again.
        if("2".equals(activity.type))
        {
            tvFaBu.setText("发布人："+item.mp.user_name);
            tvJieShao.setText("介绍人："+item.mp.introduce_name);
        }else {
            tvFaBu.setText("发布人："+item.mp.user_name);
            tvJieShao.setText("介绍给："+item.mp.receive_name);
        }
        switch (helper.getItemViewType())
        {
            case MyReferralBean.ITEMDATE:
                TextView tvData = (TextView)helper.getView(R.id.tvData);
                // tvData and viewZHDate exist only in the dated layout, so they are looked up in
                // this branch.
                tvData.setText(item.mp.date);
                helper.getView(R.id.viewZHDate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // dynamic_id is the fallback when from_to is empty or "0": from_to "0"
                        // with dynamic_id "7" sends "7", and from_to "12" sends "12".
                        if(StringUtils.isEmpty(item.mp.from_to) || "0".equals(item.mp.from_to))
                            bundle.putString("id", item.mp.dynamic_id);
                        else
                            bundle.putString("id", item.mp.from_to);
                        bundle.putString("type",item.mp.type);
                        ActivityUtils.startActivity(bundle, BusinessContent.class);
                    }
                });
                break;
            case MyReferralBean.ITEM:
                helper.getView(R.id.viewZH).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if(StringUtils.isEmpty(item.mp.from_to) || "0".equals(item.mp.from_to))
                            bundle.putString("id", item.mp.dynamic_id);
                        else
                            bundle.putString("id", item.mp.from_to);
                        bundle.putString("type",item.mp.type);
                        ActivityUtils.startActivity(bundle, BusinessContent.class);
                    }
                });
                break;
        }
        // Both branches set visibility because recycled holders carry the previous row's state, so
        // only the holder at position 0 ends up showing the view.
        if(helper.getPosition() != 0)
            helper.getView(R.id.view).setVisibility(View.GONE);
        else
            helper.getView(R.id.view).setVisibility(View.VISIBLE);

    }

    public boolean bolCheck = false;
}
