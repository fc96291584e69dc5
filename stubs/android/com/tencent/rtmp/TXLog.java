// Stand-in for LiteAV TXLog: writes warnings and errors to the Android log.
package com.tencent.rtmp;

import android.util.Log;

public final class TXLog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
