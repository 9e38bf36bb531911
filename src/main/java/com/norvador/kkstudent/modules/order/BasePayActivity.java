/*
 * Base activity that launches Alipay or WeChat payment for the order in payOrder. Alipay's
 * blocking call runs on its own thread. Its result map is posted to payHandler, which maps
 * resultStatus to one of four overridable hooks. WeChat payment parses the order body as JSON into
 * a PayReq and hands it to the WeChat API.
 */
package com.norvador.kkstudent.modules.order;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norvador.kkstudent.model.PayOrderBean;
import com.norvador.kkstudent.model.PayResult;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.peldenix.lib.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝和微信支付
 */
public abstract class BasePayActivity extends BaseActivity {
    /**
     * Message code for Alipay results; the handler ignores any other what value.
     */
    private static final int PAY_RESULT_WHAT = 1;

    public PayOrderBean payOrder;

    public String orderNo;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, and the hooks run there.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    // msg.obj is the map returned by payV2, which only startAlipayPay posts.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    ToastUtils.e("TAG", payResult.toString());
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        onPayPending();
                    }
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    else if (TextUtils.equals(resultStatus, "6001")) {
                        //用户取消了支付
                        onPayCancelled();
                    } else {
                        // Any other status, including null, falls through to onPayFailed.
                        onPayFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    public void startAlipayPay() {
        // payV2 blocks until the payment ends, so it runs on a new thread and its result returns
        // through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payOrder must be set before the call; its body is passed to Alipay as the order
                // string.
                Map<String, String> result = alipay.payV2(payOrder.getBody(), true);
                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void startWechatPay() {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        try {

            // The body must be a JSON object with appId, partnerId, prepayId, noncestr, timestamp,
            // packageName and sign; getString throws on any missing key, so no request is sent.
            JSONObject payInfo = new JSONObject(payOrder.getBody());
            if (payInfo != null) {
                PayReq payReq = new PayReq();
                payReq.appId = payInfo.getString("appId");
                payReq.partnerId = payInfo.getString("partnerId");
                payReq.prepayId = payInfo.getString("prepayId");
                payReq.nonceStr = payInfo.getString("noncestr");
                payReq.timeStamp = payInfo.getString("timestamp");
                payReq.packageValue = payInfo.getString("packageName");
                payReq.sign = payInfo.getString("sign");
                msgApi.sendReq(payReq);
            }
        } catch (JSONException e) {
            // Parse failures are only printed, and no hook runs.
            e.printStackTrace();
        }
    }

    /**
     * Empty defaults; subclasses override the hooks they need.
     */
    protected void onPaySuccess() {

    }

    protected void onPayPending() {

    }

    protected void onPayFailed() {

    }

    protected void onPayCancelled() {

    }
}
