/*
 * Bridge for WebView scripts: its @JavascriptInterface methods let page code open PublishSupply or
 * finish the Activity given to the constructor.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.galrera.hqgj.huaqi_cs.homepage.activity.PublishSupply;

public class WebMethd {

    Activity mContext;

    public WebMethd(Activity context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void webSkipPublish() {
        ActivityUtils.startActivity(PublishSupply.class);
    }

    @JavascriptInterface
    public void webFinish()
    {
        mContext.finish();
    }
}
