/*
 * Forwards logout to the IM SDK manager, which reports the result through the given callback.
 */
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * IM login state.
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /** Logs the current user out of IM; messages stop arriving. */
    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
