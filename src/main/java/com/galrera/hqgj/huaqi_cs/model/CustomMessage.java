/*
 * Chat model for messages of unknown element type: it draws a single text view with the
 * placeholder summary in the bubble of its side.
 */
package com.galrera.hqgj.huaqi_cs.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.application.MyApplication;
import com.galrera.hqgj.huaqi_cs.ui.adapters.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * 自定义消息: a message whose elements this app does not know. The chat shows a placeholder
 * and no notification is raised for it.
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        TextView tv = new TextView(MyApplication.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // White text for own messages and black for the peer's, as in TextMessage.
        tv.setTextColor(MyApplication.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // The summary is the placeholder string, since the message's content is not read.
        tv.setText(getSummary());
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        if (revoke != null) return revoke;
        return MyApplication.getContext().getString(R.string.summary_custom);
    }

    /**
     * Nothing to store: the placeholder needs no local copy.
     */
    @Override
    public void save() {
    }
}
