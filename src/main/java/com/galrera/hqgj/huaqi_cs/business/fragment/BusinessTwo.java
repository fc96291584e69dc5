/*
 * Shows the shop's H5 page in an embedded web view and lets that page start Alipay payments and
 * open the shipping-address screen. initViews loads the page with the stored token and exposes
 * WebMethd to scripts as Android. callAliPay runs the blocking payment on a new thread and posts
 * the result map to handler, which forwards the parsed status to PayResultMessage.
 */
package com.galrera.hqgj.huaqi_cs.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShippingAddressActivity;
import com.galrera.hqgj.huaqi_cs.payutils.PayResult;
import com.galrera.hqgj.huaqi_cs.payutils.PayResultMessage;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.views.X5WebView;

import java.util.Map;

public class BusinessTwo extends Fragment {
    /**
     * Public and static, so it holds the web view of whichever instance ran initViews last and can
     * be reached without a fragment reference.
     */
    public static WebView mWebView;
    private X5WebView mX5WebView;

    /**
     * 处理支付结果
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread constructing the fragment, so
        // results posted from the payment thread are handled there.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only code 101, sent by callAliPay, is handled: the payV2 map is wrapped in PayResult
            // and its status string is parsed with Integer.valueOf before PayResultMessage
            // receives it.
            switch (msg.what) {
                case 101:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    PayResultMessage.callBackMessage(Integer.valueOf(payResult.getResultStatus()));
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Sets FLAG_HARDWARE_ACCELERATED on the host activity's window; any exception is swallowed,
     * leaving the window unchanged.
     */
    private void initHardwareAccelerate() {
        try {
            getActivity().getWindow()
                    .setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        } catch (Exception e) {
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.business_two_fragment, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHardwareAccelerate();
    }

    private void initViews() {
        String url = "https://h5.shop.example/index.html?token=" + ShareData.getToken();

        // The view is looked up through the activity rather than the fragment's root, so
        // R.id.webview must be resolvable from the activity's hierarchy.
        mX5WebView = getActivity().findViewById(R.id.webview);
        mWebView = (WebView) mX5WebView.getView();

        try {
            // Video parameters are applied only when getX5WebViewExtension is non-null; a failure
            // is printed and the page still loads.
            if (mX5WebView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);
                data.putBoolean("supportLiteWnd", false);
                data.putInt("DefaultVideoScreen", 2);

                mX5WebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mX5WebView.loadUrl(url);
        mX5WebView.addJavascriptInterface(new WebMethd(), "Android");
    }

    class WebMethd {

        @JavascriptInterface
        public void callAliPay(final String sign) {
            LogUtils.d("zhifubao : " + sign);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(sign, true);
                    //将支付结果通知给handler

                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * 处理网页的跳转请求
         */
        @JavascriptInterface
        public void toJumpActivity(int id) {
            //页面跳转
            switch (id) {
                // Only id 103 acts: it opens ShippingAddressActivity tagged intent_tag=web with
                // request code 102, started from the fragment; other ids are ignored.
                case 103://收货地址
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShippingAddressActivity.class);
                    intent.putExtra("intent_tag", "web");
                    startActivityForResult(intent, 102);
                    break;
            }
        }

    }

    /**
     * 根据支付结果提示
     *
     * @param status 状态
     */
    private void showPayResult(int status) {
        // Status 0 shows a failure toast and 1 a success toast; any other value shows nothing.
        switch (status) {
            case 0://支付失败
                ToastUtils.showShort("支付失败");
                break;
            case 1:
                ToastUtils.showShort("支付成功");
                break;

        }
    }


}
