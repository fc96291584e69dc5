/*
 * Keeps an init entry point that callers can run at start-up; its body is empty, so calling it
 * changes nothing.
 */
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/**
 * The account service for IM. The app's own server issues the IM signature at login (im_sig of public/login), so
 * there is no separate account service to set up: init has nothing to do.
 */
public class TlsBusiness {

    private TlsBusiness() {
    }

    public static void init(Context context) {
    }
}
