/*
 * Binds an unread message row: the is_read marker is shown, the type code picks a category label,
 * and title, time and content are copied as they are.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.homepage.bean.MessageBean;

import java.util.List;

/**
 * 消息中心——未读——适配器
 */
public class MessageUnAdapter extends BaseQuickAdapter<MessageBean.UnreadListBean, BaseViewHolder> {
    public MessageUnAdapter(int layoutResId, @Nullable List<MessageBean.UnreadListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.UnreadListBean item) {
        //消息未读，显示小红点
        helper.setGone(R.id.is_read, true);

        //根据不同类型，标题显示
        if (item.type.equals("1")) {
            // type must be non-null; "2" and "3" share one label, "5" and "6" share another, and
            // "7" or any unknown code falls to the default label. MessageAdapter holds the same
            // mapping, so a change belongs in both.
            helper.setText(R.id.item_type, "动态");
        } else if (item.type.equals("2") || item.type.equals("3")) {
            helper.setText(R.id.item_type, "商机");
        } else if (item.type.equals("4")) {
            helper.setText(R.id.item_type, "群组");
        } else if (item.type.equals("5") || item.type.equals("6")) {
            helper.setText(R.id.item_type, "认证");
        } else if (item.type.equals("8")) {
            helper.setText(R.id.item_type, "好友");
        } else {
            helper.setText(R.id.item_type, "消息");
        }
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_time, item.time);
        helper.setText(R.id.item_content, item.content);
    }
}
