/*
 * Chat model for text messages: it shows all text elements of the IM message in one text view and
 * uses the same text as its summary. The string constructor builds a new outgoing message with one
 * text element.
 */
package com.galrera.hqgj.huaqi_cs.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.application.MyApplication;
import com.galrera.hqgj.huaqi_cs.ui.adapters.ChatAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文本消息实体类
 */
public class TextMessage extends Message {

    /**
     * Wraps a received or history message; its status stays SENT.
     */
    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message with one text element.
     */
    public TextMessage(String s) {
        // Status stays at its SENT default; the sender sets SENDING if it wants the spinner.
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        TextView tv = new TextView(MyApplication.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // White on own bubbles, black on the peer's.
        tv.setTextColor(MyApplication.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        tv.setText(getText());
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        if (revoke != null) return revoke;
        return getText();
    }

    /**
     * All text elements of the message, in order.
     */
    private String getText() {
        StringBuilder sb = new StringBuilder();
        // Example: elements text "Hi", sound, text " there" give "Hi there"; other element types
        // are skipped.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) sb.append(((TIMTextElem) elem).getText());
        }
        return sb.toString();
    }

    @Override
    public void save() {
        // 文本就在消息里，无需保存文件
    }
}
