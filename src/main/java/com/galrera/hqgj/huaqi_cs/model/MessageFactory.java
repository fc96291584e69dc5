/*
 * Picks the chat model class for an IM message from the type of its first element.
 */
package com.galrera.hqgj.huaqi_cs.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂: the chat model of an IM message, by its first element.
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /**
     * TextMessage for text, VoiceMessage for sound, CustomMessage for anything else; null for no
     * message.
     */
    public static Message getMessage(TIMMessage message) {
        if (message == null) return null;
        // Only the first element counts: text followed by sound becomes a TextMessage.
        TIMElem elem = message.getElement(0);
        // A message with no first element still gets a placeholder model.
        if (elem == null) return new CustomMessage(message);
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Sound:
                return new VoiceMessage(message);
            default:
                return new CustomMessage(message);
        }
    }
}
