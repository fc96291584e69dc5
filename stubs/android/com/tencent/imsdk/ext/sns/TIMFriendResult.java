// Stand-in for Tencent IM SDK TIMFriendResult: whom a friend-request answer was about.
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
