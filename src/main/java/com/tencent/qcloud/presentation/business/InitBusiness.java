/*
 * Initialises the IM SDK at start-up, then gives it a user config filled in by RefreshEvent.
 */
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.qcloud.presentation.event.RefreshEvent;

/**
 * Starts the IM SDK when the app starts.
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * Initialises the IM SDK with a log level given as a {@link TIMLogLevel} ordinal (out of range: DEBUG), and
     * sets the user config whose refresh listener (RefreshEvent) caches the profiles of conversation peers.
     */
    public static void start(Context context, int logLevel) {
        TIMLogLevel[] levels = TIMLogLevel.values();
        // Example: logLevel 0 picks the enum's first constant, while -1 or a value past the end
        // falls back to DEBUG.
        TIMLogLevel level = logLevel >= 0 && logLevel < levels.length ? levels[logLevel] : TIMLogLevel.DEBUG;
        TIMManager.getInstance().init(context, level);
        TIMUserConfig config = new TIMUserConfig();
        // The config gets its listener before setUserConfig hands it to the manager.
        RefreshEvent.getInstance().init(config, context);
        TIMManager.getInstance().setUserConfig(config);
    }
}
