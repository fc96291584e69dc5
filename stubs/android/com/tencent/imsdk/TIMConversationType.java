// Stand-in for Tencent IM SDK TIMConversationType: the kind of a conversation (the relay carries C2C ones).
package com.tencent.imsdk;

/**
 * The SDK also has Invalid and System types.
 */
public enum TIMConversationType {
    C2C,
    Group
}
