package com.alipay.sdk.app;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Alipay is billing: whatever order is handed in, the answer is unpaid (4000, not the success status 9000). */
public class PayTaskTest {

    @Test
    public void everyPaymentAnswersUnpaid() {
        for (String order : new String[]{"", "app_id=1&biz_content={\"total_amount\":\"0.01\"}&sign=x", null}) {
            Map<String, String> result = new PayTask(null).payV2(order, true);
            assertEquals("4000", result.get("resultStatus"));
        }
    }
}
