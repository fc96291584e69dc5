/*
 * Sends the answer to a friend request through the IM SDK's friendship manager. Both methods make
 * the same call and differ only in the accept flag, true or false.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

/**
 * Answers friend requests through IM.
 */
public class FriendshipManagerPresenter {

    private FriendshipManagerPresenter() {
    }

    /** Agrees to the request {@code identify} sent: both become friends. */
    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManager.getInstance().addFriendResponse(identify, true, callBack);
    }

    /** Refuses the request {@code identify} sent. */
    public static void refuseFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManager.getInstance().addFriendResponse(identify, false, callBack);
    }
}
