/*
 * Stores string values in a private SharedPreferences file named share_data. init must run before
 * any other call, since every method uses the static field it sets.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data, kept in SharedPreferences.
 */
public class ShareData {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return getShareStringData("token");
    }

    /**
     * "" for a key never set.
     */
    public static String getShareStringData(String key) {
        return preferences.getString(key, "");
    }

    public static void setShareStringData(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
