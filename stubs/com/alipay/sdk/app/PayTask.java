package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK, which can't be had here: there is no Alipay client or
 * payment service to reach, so every payment ends unpaid with status 6002 (network error).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers the SDK's result map: resultStatus, result and memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
