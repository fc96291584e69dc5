/*
 * Keeps only the resultStatus entry of a payment's raw answer map and ignores every other key; a
 * null map leaves the status null.
 */
package com.galrera.hqgj.huaqi_cs.payutils;

import java.util.Map;

/**
 * The answer of an Alipay payment, read from the map the pay task returns.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
    }

    /**
     * The status code, e.g. "9000" when paid; null when the answer has none.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
