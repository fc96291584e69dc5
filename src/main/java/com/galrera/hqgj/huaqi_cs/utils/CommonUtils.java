/*
 * Static helpers for logging under one tag, checking a server success flag, keeping cookies per
 * domain, converting pixels and naming the camera's output file. setCookie and getCookie meet in
 * the private preferences file "cookie", keyed by domain.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Helpers shared by the screens and the network tasks.
 */
public class CommonUtils {
    private static final String TAG = "huaqi_cs";
    /**
     * Reads and writes only the fields marked @Expose.
     */
    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    public static boolean bol;

    public static void log(Object o) {
        // Throwables are logged at error level with their stack trace; anything else, null
        // included, is logged as its string form at debug level.
        if (o instanceof Throwable) {
            Log.e(TAG, "", (Throwable) o);
        } else {
            Log.d(TAG, String.valueOf(o));
        }
    }

    /**
     * True when the reply is a failure ("1" is the only success); the user is then shown info.
     */
    public static boolean dataStatus(String success, String info) {
        // Comparing from the constant means a null success counts as a failure and shows info.
        if ("1".equals(success)) return false;
        ToastUtils.showShort(info);
        return true;
    }

    public static String getCookie(Context context, String domain) {
        return cookies(context).getString(domain, "");
    }

    /**
     * Keeps the name=value part of each Set-Cookie header of the reply, if it has any.
     */
    public static void setCookie(Context context, String domain, HttpURLConnection conn) {
        List<String> headers = conn.getHeaderFields().get("Set-Cookie");
        // A reply without cookies leaves the stored value as it was.
        if (headers == null || headers.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        for (String header : headers) {
            if (sb.length() > 0) sb.append("; ");
            // Example: headers "a=1; Path=/" and "b=2; HttpOnly" are stored as "a=1; b=2". Each
            // call replaces the whole stored string for that domain.
            sb.append(header.split(";", 2)[0]);
        }
        cookies(context).edit().putString(domain, sb.toString()).apply();
    }

    private static SharedPreferences cookies(Context context) {
        return context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Where the camera writes the picture it takes.
     */
    public static File getSaveFile(Context context) {
        // The name is fixed, so each new picture overwrites the last one.
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
