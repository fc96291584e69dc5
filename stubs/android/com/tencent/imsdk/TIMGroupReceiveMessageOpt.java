// Stand-in for Tencent IM SDK TIMGroupReceiveMessageOpt: how a received message is to be announced.
package com.tencent.imsdk;

/**
 * The SDK also has NotReceive.
 */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify
}
