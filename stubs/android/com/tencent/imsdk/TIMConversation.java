// Stand-in for Tencent IM SDK TIMConversation: a C2C conversation with one peer, carried by the relay server.
package com.tencent.imsdk;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Sends {@code msg} (uploading its sound files first); the callback gets the same message, now sent. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        // The message goes to the app's server, not Tencent's IM service, and send() refuses any
        // conversation that is not C2C.
        TIMManager.getInstance().send(this, msg, cb);
    }

    /** Up to {@code count} messages of this conversation older than {@code last} (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager.getInstance().history(this, count, last, cb);
    }
}
