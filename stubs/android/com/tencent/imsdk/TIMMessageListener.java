// Stand-in for Tencent IM SDK TIMMessageListener: receives the new messages the relay server hands over.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true to keep the messages from the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> messages);
}
