/*
 * Relays IM messages to java.util.Observable observers through a lazily created singleton. Its
 * constructor registers it as the SDK's message listener, so nothing is relayed until getInstance
 * first runs.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Passes every new IM message on to its observers, one notifyObservers(TIMMessage) per message.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // notifyObservers clears the changed flag each time, so setChanged must come before
            // every call or only the first message would reach observers.
            setChanged();
            notifyObservers(message);
        }
        // Other listeners get the messages too.
        return false;
    }
}
