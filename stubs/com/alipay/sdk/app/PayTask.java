// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this project: not the SDK's code.
// A billing stand-in: it takes no payment and answers unpaid ("6001", the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The answer's resultStatus; only a test's own call may set another. */
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
