// Stand-in for Tencent IM SDK (qalsdk) MsfSdkUtils: tells whether this is the app's main process.
package com.tencent.qalsdk.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class MsfSdkUtils {
    private MsfSdkUtils() {
    }

    /** True when the current process is named after the package (the main process); true when unknown. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
        if (running != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo p : running) {
                if (p.pid == pid) return context.getPackageName().equals(p.processName);
            }
        }
        return true;
    }
}
