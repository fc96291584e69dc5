/*
 * Base of the chat message models: it wraps the IM SDK message and holds the send status. The
 * subclasses shown draw in the order checkRevoke, clearView, add views to getBubbleView,
 * showStatus; the side comes from isSelf of the wrapped message.
 */
package com.galrera.hqgj.huaqi_cs.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrera.hqgj.huaqi_cs.ui.adapters.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * 聊天消息基类: one IM message as the chat list shows it. Own messages go in the right panel,
 * the peer's in the left one.
 */
public abstract class Message {

    /**
     * Where an own message stands. Received and history messages are SENT.
     */
    public enum Status {
        SENDING, SENT, FAILED
    }

    /**
     * Set by each subclass constructor; every method here reads it, so it must not be null.
     */
    protected TIMMessage message;
    /**
     * Starts as SENT, so a message built for sending shows no spinner until the sender sets
     * SENDING.
     */
    private Status status = Status.SENT;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Only records the status; showStatus shows it the next time the row is drawn.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * This IM has no revoked messages, so nothing is ever drawn as revoked.
     */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        return false;
    }

    /**
     * Shows the panel of the message's side and hides the other one. The bubble keeps its
     * content: showMessage empties it with clearView first.
     */
    public ViewGroup getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // Both panels are set every time because a recycled row may last have shown the other
        // side.
        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            return viewHolder.leftMessage;
        }
    }

    /**
     * Removes what an earlier message left in a recycled row's bubble, with its click handler.
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        ViewGroup bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
    }

    /**
     * Own messages show a spinner while sending and the error icon when the send failed.
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Peer messages leave the indicators untouched.
        if (!isSelf()) return;
        viewHolder.sending.setVisibility(status == Status.SENDING ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(status == Status.FAILED ? View.VISIBLE : View.GONE);
    }

    public boolean isSelf() {
        // A null message makes this throw NullPointerException.
        return message.isSelf();
    }

    /**
     * The summary of a revoked message; none here, as nothing is revoked.
     */
    public String getRevokeSummary() {
        return null;
    }

    public String getSender() {
        return message.getSender();
    }

    /**
     * 在聊天界面显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 消息摘要, e.g. for notifications.
     */
    public abstract String getSummary();

    /**
     * Keeps the message's content on the phone where it needs a local copy.
     */
    public abstract void save();
}
