/*
 * Turns a payment status code into one short toast for the user; seven codes have their own text,
 * and anything else gets a generic failure message.
 */
package com.galrera.hqgj.huaqi_cs.payutils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Tells the user what an Alipay status code means.
 */
public class PayResultMessage {

    /**
     * Takes an int, so the String from PayResult must be parsed before it is passed here; for
     * example, 6001 shows the cancelled toast.
     */
    public static void callBackMessage(int resultStatus) {
        switch (resultStatus) {
            case 9000:
                ToastUtils.showShort("支付成功");
                break;
            case 8000:
                ToastUtils.showShort("支付结果确认中");
                break;
            case 4000:
                ToastUtils.showShort("订单支付失败");
                break;
            case 5000:
                ToastUtils.showShort("重复请求");
                break;
            case 6001:
                ToastUtils.showShort("已取消支付");
                break;
            case 6002:
                ToastUtils.showShort("网络连接出错");
                break;
            case 6004:
                ToastUtils.showShort("支付结果未知");
                break;
            // Every other value, 0 and negatives included, lands here and shows the plain failure
            // toast.
            default:
                ToastUtils.showShort("支付失败");
                break;
        }
    }
}
