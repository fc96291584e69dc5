// Stand-in for JPush JPushInterface: keeps the push alias in the app's preferences; nothing is sent.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static boolean debug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    /**
     * Only logs in debug mode in this stub, unlike JPush, whose init starts its push service and
     * registers the device.
     */
    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init: push is not rebuilt here, nothing is sent");
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("sequence", sequence).apply();
        if (debug) {
            Log.d(TAG, "setAlias #" + sequence + ": " + alias);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove("alias").putInt("sequence", sequence).apply();
        if (debug) {
            Log.d(TAG, "deleteAlias #" + sequence);
        }
    }
}
