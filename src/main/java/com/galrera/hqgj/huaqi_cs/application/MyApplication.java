/*
 * Process-wide startup: attachBaseContext enables multidex, then onCreate sets up helper, sharing
 * and preference libraries. It starts the Tencent IM stack with a saved log level and registers an
 * offline-push handler in the main process only. Last, it starts Bugly crash reporting and JPush.
 * The application context is kept in a static field that getContext hands to code without its own
 * Context.
 */
package com.galrera.hqgj.huaqi_cs.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.utils.Foreground;
import com.galrera.hqgj.huaqi_cs.utils.PushUtil;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends MultiDexApplication {

    public static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so the startup code below can load classes
        // from secondary dex files.
        MultiDex.install(this); //分包需要使用到
    }



    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);

        Foreground.init(this);
        MobSDK.init(this);
        ShareData.init(this);
        //x5内核初始化接口
        initX5WebView();
        // The static context is set only at this point, so getContext returns null until onCreate
        // reaches this line.
        context = getApplicationContext();
        // Reads the int saved under "loglvl" in the private "data" preferences. If nothing is
        // saved, it falls back to the ordinal of TIMLogLevel.DEBUG.
        int loglvl = getSharedPreferences("data", Context.MODE_PRIVATE).getInt("loglvl", TIMLogLevel.DEBUG.ordinal());

        InitBusiness.start(getApplicationContext(), loglvl);
        PushUtil.getInstance();
        //TLS初始化
        TlsBusiness.init(getApplicationContext());
        // Application.onCreate runs once in each process of the app, so this check keeps the push
        // listener out of the other processes.
        if (MsfSdkUtils.isMainProcess(this)) {
            //离线推送通知
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Notifications with any group option other than ReceiveAndNotify are ignored
                    // and never shown.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify){
                        //消息被设置为需要提醒
                        notification.doNotify(getApplicationContext(), R.mipmap.ic_launcher);
                    }
                }
            });

        }
        /***
         * 腾讯Bugly异常检测
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        JPushInterface.setDebugMode(true); 	// 设置开启日志
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * x5内核初始化接口
     */
    private void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.d(" onViewInitFinished is " + b);
            }
        };

    }
}
