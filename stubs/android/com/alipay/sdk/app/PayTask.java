// Stand-in for Alipay PayTask: payment is not rebuilt here; payV2 answers "user cancelled" (6001) unless a test set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    /**
     * Ignores the activity, unlike Alipay, which shows its payment pages in it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 call answers (e.g. "9000"); used once. */
    public static synchronized void setNextResult(String status) {
        nextStatus = status;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status != null ? status : "6001";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        // Always empty here; Alipay fills it on success.
        result.put("result", "");
        result.put("memo", memo(status));
        return result;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000": return "处理成功";
            case "8000": return "正在处理中";
            case "4000": return "订单支付失败";
            case "5000": return "重复请求";
            case "6001": return "用户中途取消";
            case "6002": return "网络连接出错";
            default: return "支付结果未知";
        }
    }
}
