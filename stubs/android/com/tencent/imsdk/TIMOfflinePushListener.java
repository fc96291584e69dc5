// Stand-in for Tencent IM SDK TIMOfflinePushListener: told of each message that arrives while no screen is in front.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
