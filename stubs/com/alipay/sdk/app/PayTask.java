/*
 * Stand-in for the Alipay SDK (com.alipay), which is not served: it always answers unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for the Alipay SDK's PayTask, which is not served: no payment can be made, so every
 * payment answers unpaid (resultStatus 4000, "payment failed").
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The result map as the SDK gives it: resultStatus, result and memo. Never 9000 (paid).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "payment is not available in this build");
        return result;
    }
}
