// Stand-in for Tencent IM SDK TIMMessage: a message of text and sound parts, sent and received through the relay server.
package com.tencent.imsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private boolean self = true;                 // a message built here is the user's own
    private String sender;                       // null until sent (then the logged-in user)
    private TIMConversation conversation;
    private long timestamp = System.currentTimeMillis() / 1000;
    long seq;                                    // the server's number for it, 0 until sent
    String senderName = "";                      // the sender's display name, for notifications

    /** Adds a part; returns 0, or 1 when the part is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender != null ? sender : TIMManager.getInstance().loginUser();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Seconds since the epoch: when the server took the message (or when it was built, until then). */
    public long timestamp() {
        return timestamp;
    }

    /** C2C messages are always announced. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    List<TIMElem> elems() {
        return elems;
    }

    /** The parts as the relay server takes them. */
    JsonArray elemsJson() {
        JsonArray a = new JsonArray();
        for (TIMElem e : elems) {
            JsonObject o = new JsonObject();
            o.addProperty("type", e.getType().name());
            if (e instanceof TIMTextElem) {
                o.addProperty("text", ((TIMTextElem) e).getText());
            } else if (e instanceof TIMSoundElem) {
                o.addProperty("uuid", ((TIMSoundElem) e).uuid);
                o.addProperty("duration", ((TIMSoundElem) e).getDuration());
            }
            a.add(o);
        }
        return a;
    }

    /** Takes the server's record of this message once it is sent. */
    void sent(JsonObject o, TIMConversation to) {
        sender = o.get("from").getAsString();
        seq = o.get("seq").getAsLong();
        timestamp = o.get("time").getAsLong();
        conversation = to;
        self = true;
    }

    /** A message from the server's record ({seq, from, from_name, to, time, elems}), as seen by user {@code me}. */
    static TIMMessage fromJson(JsonObject o, String me) {
        TIMMessage m = new TIMMessage();
        m.sender = o.get("from").getAsString();
        m.senderName = o.has("from_name") ? o.get("from_name").getAsString() : "";
        String to = o.get("to").getAsString();
        m.self = m.sender.equals(me);
        m.seq = o.get("seq").getAsLong();
        m.timestamp = o.get("time").getAsLong();
        m.conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, m.self ? to : m.sender);
        for (JsonElement x : o.getAsJsonArray("elems")) {
            JsonObject e = x.getAsJsonObject();
            String type = e.get("type").getAsString();
            if (type.equals(TIMElemType.Text.name())) {
                TIMTextElem t = new TIMTextElem();
                t.setText(e.get("text").getAsString());
                m.elems.add(t);
            } else if (type.equals(TIMElemType.Sound.name())) {
                TIMSoundElem s = new TIMSoundElem();
                s.uuid = e.get("uuid").getAsString();
                s.setDuration(e.get("duration").getAsLong());
                m.elems.add(s);
            }
        }
        return m;
    }
}
