// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). Alipay is billing and can't be reached here: every
// payment answers unpaid (resultStatus 4000, "order payment failed"), whatever order string is handed in.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the order: the result map has resultStatus, result and memo, as Alipay's answer does. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝支付不可用：订单未支付");
        return result;
    }
}
