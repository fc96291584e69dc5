// Stand-in for MobSDK: initialisation of the share service, which is not rebuilt here; nothing is sent.
package com.mob;

import android.content.Context;
import android.util.Log;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
        // Only logs, unlike the real MobSDK.init, which initialises the SDK.
        Log.i("MobSDK", "init: sharing is not rebuilt here, shares are only recorded on the phone");
    }
}
