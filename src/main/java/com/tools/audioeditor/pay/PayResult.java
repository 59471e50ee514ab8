/*
 * Copies three string entries out of a payment result map into fields that have no setters.
 */
package com.tools.audioeditor.pay;

import java.util.Map;

/**
 * 支付宝支付结果：读取 PayTask.payV2 返回的结果 map
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // With a null map all three fields stay null, and so do their getters. The same happens
        // for any key missing from the map.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * 结果码，"9000" 表示支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
