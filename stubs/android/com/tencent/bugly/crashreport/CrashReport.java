// Stand-in for Bugly CrashReport: crash reporting is not rebuilt here; init only logs, nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private CrashReport() {
    }

    /**
     * This only logs: unlike Bugly, it installs no crash handler and uploads nothing.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport(" + appId + "): crashes stay in the local log, nothing is sent");
    }
}
