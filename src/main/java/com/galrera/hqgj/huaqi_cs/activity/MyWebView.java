/*
 * Full-screen X5 web page for the url passed as an intent extra, bridged to page script through
 * the WebMethd object registered under the name "Android". The page can close the activity or
 * return a result code, pick and compress a photo, start an Alipay payment, open native screens,
 * and ask for share dialogs. Work that arrives on the bridge thread goes back to the main thread:
 * payment results through mHandler, share dialogs through runOnUiThread, and the server share info
 * through NetTask into handlMessage. Native results return to the page by loading a javascript:
 * url. Four share targets are offered: SMS, WeChat, QQ and Sina Weibo, indexed 0 to 3 in the
 * fenxiang array.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.ShareInfo;
import com.galrera.hqgj.huaqi_cs.homepage.activity.GroupPublish;
import com.galrera.hqgj.huaqi_cs.homepage.activity.SearchActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShippingAddressActivity;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.payutils.PayResult;
import com.galrera.hqgj.huaqi_cs.payutils.PayResultMessage;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.views.X5WebView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyWebView extends BaseActivity {
    private X5WebView mX5WebView;
    private String url = "";
    private Bitmap bmp = null;
    private String mShareTag ;
    /**
     * Created on the main thread, so it runs on the main looper; the payment thread posts the raw
     * Alipay result here with what 101.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // The status string is parsed to an int and handed to PayResultMessage, which
                // reports the outcome.
                PayResultMessage.callBackMessage(Integer.valueOf(resultStatus));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The page to open. Set before initViews, which loads it.
        url = getIntent().getStringExtra("url");
        initHardwareAccelerate();
        initViews();
    }

    @Override
    public void initView() {

    }

    @Override
    public void handlMessage(Message msg) {
        // Runs first so the progress dialog that getShareInfo showed is closed for every reply,
        // including failed ones.
        dismissProgressDialog();
        final ResponseBody data = (ResponseBody) msg.obj;
        if (msg.what == 0) {
            boolean isStatus = CommonUtils.dataStatus(data.base.success, data.base.info);
            if (isStatus) {
                return;
            }
            // Share text and links come from the server here, not from the page as in toShare.
            final ShareInfo shareInfo = (ShareInfo) data.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(MyWebView.this);
            builder.setItems(R.array.fenxiang, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            // The SMS option opens the messaging app with no recipient and a
                            // prefilled body.
                            Uri smsToUri = Uri.parse("smsto:");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            // The body is the content, a newline, then download_url plus "?code="
                            // and request_code; for example, download_url /dl with request_code 7
                            // gives /dl?code=7.
                            intent.putExtra("sms_body",shareInfo.content+"\n"+shareInfo.download_url+"?code="+shareInfo.request_code);
                            startActivity(intent);
                            break;
                        case 1:
                            OnekeyShare oks1 = new OnekeyShare();
                            //关闭sso授权
                            oks1.setPlatform(Wechat.NAME);
                            oks1.disableSSOWhenAuthorize();
                            // title标题，微信、QQ和QQ空间等平台使用
                            oks1.setTitle(shareInfo.title);
                            // text是分享文本，所有平台都需要这个字段
                            oks1.setText(shareInfo.content);
                            oks1.setImageUrl(shareInfo.img_url);
                            oks1.setUrl(shareInfo.download_url+"?code="+shareInfo.request_code);
                            oks1.show(MyWebView.this);
                            break;
                        case 2:
                            OnekeyShare oks2 = new OnekeyShare();
                            //关闭sso授权
                            oks2.setPlatform(QQ.NAME);
                            oks2.disableSSOWhenAuthorize();
                            // title标题，微信、QQ和QQ空间等平台使用
                            oks2.setTitle(shareInfo.title);
                            // text是分享文本，所有平台都需要这个字段
                            oks2.setText(shareInfo.content);
                            oks2.setImageUrl(shareInfo.img_url);
                            // QQ gets download_url as its title link without the code parameter,
                            // unlike the SMS and WeChat links.
                            oks2.setTitleUrl(shareInfo.download_url);
                            oks2.show(MyWebView.this);
                            break;
                        case 3:
                            OnekeyShare oks3 = new OnekeyShare();
                            //关闭sso授权
                            oks3.setPlatform(SinaWeibo.NAME);
                            oks3.disableSSOWhenAuthorize();
                            // title标题，微信、QQ和QQ空间等平台使用
                            oks3.setTitle(shareInfo.title);
                            // text是分享文本，所有平台都需要这个字段
                            oks3.setText(shareInfo.content + shareInfo.download_url);
                            oks3.setImageUrl(shareInfo.img_url);
                            oks3.show(MyWebView.this);
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Exceptions from setting the flag are swallowed, so the page still loads without
     * acceleration.
     */
    private void initHardwareAccelerate() {//硬件加速
        try {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }

    private void initViews() {
        mX5WebView = (X5WebView) findViewById(R.id.my_webview);
        //设置为false解决视频播放黑屏
        try {
            // The extension is only non-null when the X5 core is in use, so video parameters are
            // set only in that case; any failure is printed and loading continues.
            if (mX5WebView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏

                data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗

                data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
                mX5WebView.getX5WebViewExtension().invokeMiscMethod(
                        "setVideoParams", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bridge object is registered under "Android", which is the name page script uses to
        // reach WebMethd.
        mX5WebView.loadUrl(url);
        mX5WebView.addJavascriptInterface(new WebMethd(), "Android");

    }

    /**
     * Same four share targets as the server-driven dialog, but title, content and url come from
     * the page, and WeChat, QQ and Weibo use the app logo as the image instead of a server image
     * url.
     */
    private void toShare(final String title, final String content, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyWebView.this);
        builder.setItems(R.array.fenxiang, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        Uri smsToUri = Uri.parse("smsto:");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body",content+"\n"+url);
                        startActivity(intent);
                        break;
                    case 1:
                        OnekeyShare oks1 = new OnekeyShare();
                        //关闭sso授权
                        oks1.setPlatform(Wechat.NAME);
                        oks1.disableSSOWhenAuthorize();
                        // title标题，微信、QQ和QQ空间等平台使用
                        oks1.setTitle(title);
                        // text是分享文本，所有平台都需要这个字段
                        oks1.setText(content);
                        // The BitmapDrawable constructor decodes the stream, so the bitmap is
                        // already in memory when the stream is closed; a failed close is only
                        // printed.
                        InputStream is = getResources().openRawResource(R.drawable.app_logo);
                        BitmapDrawable drawable = new BitmapDrawable(is);
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        oks1.setImageData(drawable.getBitmap());
                        LogUtils.d(url);
                        oks1.setUrl(url);
                        oks1.show(MyWebView.this);
                        break;
                    case 2:
                        OnekeyShare oks2 = new OnekeyShare();
                        //关闭sso授权
                        oks2.setPlatform(QQ.NAME);
                        oks2.disableSSOWhenAuthorize();
                        // title标题，微信、QQ和QQ空间等平台使用
                        oks2.setTitle(title);
                        // text是分享文本，所有平台都需要这个字段
                        oks2.setText(content);
                        InputStream is1 = getResources().openRawResource(R.drawable.app_logo);
                        BitmapDrawable drawable1 = new BitmapDrawable(is1);
                        try {
                            is1.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        oks2.setImageData(drawable1.getBitmap());
                        // As in the server dialog, QQ takes the url as its title link, not through
                        // setUrl.
                        oks2.setTitleUrl(url);
                        oks2.show(MyWebView.this);
                        break;
                    case 3:
                        OnekeyShare oks3 = new OnekeyShare();
                        //关闭sso授权
                        oks3.setPlatform(SinaWeibo.NAME);
                        oks3.disableSSOWhenAuthorize();
                        // title标题，微信、QQ和QQ空间等平台使用
                        oks3.setTitle(title);
                        // text是分享文本，所有平台都需要这个字段
                        oks3.setText(content + "  "+url);
                        InputStream is2 = getResources().openRawResource(R.drawable.app_logo);
                        BitmapDrawable drawable2 = new BitmapDrawable(is2);
                        try {
                            is2.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        oks3.setImageData(drawable2.getBitmap());
                        oks3.show(MyWebView.this);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//压缩
        // Only successful results are handled; a cancelled photo pick or address screen returns
        // nothing to the page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
                    // The selector was started in single mode, so the first entry of select_result
                    // is the chosen picture.
                    toCompress(selectList.get(0));
                    break;
                case 102:
                    // The address screen's result is only logged here.
                    LogUtils.d("123");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and child views are removed before destroy, and the field is then
        // cleared.
        mX5WebView.stopLoading();
        mX5WebView.removeAllViews();
        if (mX5WebView != null) {
            mX5WebView.destroy();
            mX5WebView = null;
        }
    }

    /**
     * Compresses the chosen picture into the app's external Pictures folder; files below the
     * ignoreBy threshold of 800 are left uncompressed by Luban. The result is reported to the
     * page, and failures show a toast asking the user to choose again.
     */
    private void toCompress(String picPath) {
        Luban.with(this)
                .load(picPath)                                   // 传入要压缩的图片
                .ignoreBy(800)                     // 忽略不压缩图片的大小
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString())                        // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后把图片路径传给网页
                        mX5WebView.loadUrl("javascript:an_jieshou(\"" + file.getPath() + "\")");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("压缩失败,请重新选择图片");
                    }
                }).launch();    //启动压缩
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web history first and only leaves the activity when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mX5WebView != null && mX5WebView.canGoBack()) {
                mX5WebView.goBack();
                return true;
            } else
                return super.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Sends the token to tools/getShareInfo. The reply arrives as message 0 in handlMessage, which
     * closes the progress dialog shown here and opens the share dialog.
     */
    public void getShareInfo() {
        ClientParams cp = new ClientParams();
        cp.getMethod = "tools/getShareInfo";
        cp.params.put("token",ShareData.getToken());
        new NetTask(handler.obtainMessage(0),cp, ShareInfo.class).execute();
        showProgressDialog("");
    }
    class WebMethd {
        @JavascriptInterface
        public void webFinish() {
            finish();
        }

        @JavascriptInterface
        public void toTakePhoto() {
            // Opens the picker for one image with request code 101, which onActivityResult handles
            // by compressing the picture.
            MultiImageSelector.create()
                    .single()
                    .start(MyWebView.this, 101);
        }

        @JavascriptInterface
        public void callAliPay(final String sign) {//该方法不在主线程中调用,支付宝支付需要另开线程
            LogUtils.d("zhifubao : " + sign);
            // payV2 blocks until the payment finishes. Its result map is then posted to mHandler
            // as what 101, so parsing and reporting happen on the main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(MyWebView.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(sign, true);
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @JavascriptInterface
        public void toJumpActivity(final int type) {
            switch (type) {
                case 100:
                    finish();
                    break;
                case 101:
                    // Result 1001 is what MineActivity checks in onActivityResult to switch to tab
                    // 2 in redirect mode.
                    setResult(1001);
                    finish();
                    break;
                case 102:
                    ActivityUtils.startActivity(SearchActivity.class);
                    break;
                case 103:
                    Intent addressIntent = new Intent();
                    addressIntent.setClass(MyWebView.this, ShippingAddressActivity.class);
                    addressIntent.putExtra("intent_tag","web");
                    // The intent_tag value web marks this launch; the address screen's reply comes
                    // back with request code 102.
                    startActivityForResult(addressIntent,102);
            }
        }

        @JavascriptInterface
        public void webSkipPublish() {
            Bundle bundle = new Bundle();
            // Passes this activity's own id extra on to GroupPublish.
            bundle.putString("id",getIntent().getStringExtra("id"));
            ActivityUtils.startActivity(bundle, GroupPublish.class);
        }

        @JavascriptInterface
        public void webShare(final String title,final String content,final String url) {
            runOnUiThread(new Runnable() {//该方法不在主线程中调用,对话框需在主线程显示
                @Override
                public void run() {
                    // Runs on the main thread, so the AlertDialog in toShare is built and shown
                    // there.
                    toShare(title,content,url);
                }
            });
        }

        @JavascriptInterface
        public void getWebShare() {
            // Starts the server request for share info; the dialog itself appears later, from
            // handlMessage.
            getShareInfo();
        }
    }
}
