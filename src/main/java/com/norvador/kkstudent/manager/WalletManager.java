/*
 * Handles wallet requests through ApiClient as a process-wide singleton: loading account balances,
 * submitting recharge, withdrawal and transfer applications, creating payments, settling orders
 * and checking the cash password. Replies that pass checkResponse leave their results in fields
 * read back by getters: formatted balances in accountInfo, the withdraw-password flag and the
 * payment fee. Those getters return empty, zero or null until the matching request has succeeded,
 * so callers read them from the success callback. Every request ends in the BaseManager success or
 * failure helpers.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldenix.lib.cache.ApiCallback;
import com.peldenix.lib.cache.ApiClient;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.utils.PrefsUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WalletManager extends BaseManager {

    public static WalletManager instance;
    public ApiClient apiClient;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once and updated in place by loadAccount, so a map obtained earlier from
     * getAccountInfo shows later refreshes.
     */
    private Map<String, String> accountInfo = new HashMap<>();
    /**
     * Raw isWithdrawPwd value from the last loadAccount; 0 until then, which isWithdrawPwdSet
     * reads as not set.
     */
    private int withdrawPwdFlag;
    /**
     * Fee from the last successful submitPayment; null before one succeeds.
     */
    private BigDecimal fee;
    private String remark;

    public WalletManager(Context context) {
        super(context);
        apiClient = ApiClient.getInstance(context);
    }

    /**
     * Same double-checked singleton as StudentSession, rebuilt when the application context
     * changes.
     */
    public static WalletManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (WalletManager.class) {
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new WalletManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void clearInstance() {
        instance = null;
    }

    public void loadAccount(final RequestCallback callback) {
        // Sends the stored userId, or -1 when none is stored; -1 is also what
        // StudentSession.logout writes.
        apiClient.getAccount(PrefsUtils.getLong(context, "userId", -1L), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    // Each amount passes through MoneyFormatUtils.format with 2, so the map holds
                    // formatted strings rather than numbers.
                    accountInfo.put("totalAccount", MoneyFormatUtils.format(obj.getString("totalAccount"), 2));
                    accountInfo.put("hidAmount", MoneyFormatUtils.format(obj.getString("hidAmount"), 2));
                    accountInfo.put("recommendBalance", MoneyFormatUtils.format(obj.getString("recommendBalance"), 2));
                    withdrawPwdFlag = obj.getIntValue("isWithdrawPwd");
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    // 申请充值
    public void applyRecharge(String amount, final RequestCallback callback) {
        submitApplication("1", amount, callback);
    }

    // 申请提现
    public void applyWithdraw(String amount, final RequestCallback callback) {
        submitApplication("3", amount, callback);
    }

    // 转入红包
    public void applyTransfer(String amount, final RequestCallback callback) {
        submitApplication("2", amount, callback);
    }

    /**
     * Shared path for the three applications: each caller's type code is passed through unchanged,
     * and only success or failure is reported.
     */
    private void submitApplication(String type, String amount, final RequestCallback callback) {
        apiClient.submitApplication(type, amount, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    // 快捷支付充值
    public void payByAlipay(String orderId, String title, String body, BigDecimal amount, String sign, final RequestCallback callback) {
        // The order id is saved before the request is sent, so getAliPay returns it whether or not
        // the payment call succeeds.
        PrefsUtils.putString(context, "aliPay", orderId);
        submitPayment(title, amount, body, orderId, "1", sign, callback);
    }

    // 创建支付订单
    public void createPayment(String orderId, BigDecimal amount, String title, String body, final RequestCallback callback) {
        submitPayment(orderId, amount, title, null, "2", body, callback);
    }

    /**
     * On success only the reply's fee is kept, for getFee; every other reply field is dropped.
     */
    public void submitPayment(String orderId, BigDecimal amount, String subject, String receiverOrder, String payType, String bodyOrSign, final RequestCallback callback) {
        apiClient.pay(orderId, amount, subject, receiverOrder, payType, bodyOrSign, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    fee = obj.getBigDecimal("fee");
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    // 提交订单结算
    public void submitOrder(String tradeNumber, String pwd, final RequestCallback callback) {
        apiClient.submitWithPassword(tradeNumber, pwd, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    public void verifyCashPassword(String field, String value, final RequestCallback callback) {
        apiClient.verifyCashPassword(field, value, "cashPassword", new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    // A reply can pass checkResponse and still reject the password: only flag "1"
                    // counts as success, and anything else goes to handleFailure with code 2000.
                    if (obj.getString("flag").equals("1")) {
                        handleSuccess(callback);
                    } else {
                        handleFailure(2000, "验证失败！", callback);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    public Map<String, String> getAccountInfo() {
        return accountInfo;
    }

    public String getPhone() {
        return PrefsUtils.getString(context, "phone", "");
    }

    public boolean isWithdrawPwdSet() {
        // Any non-zero flag counts as set: 1 gives true and 0 gives false.
        return withdrawPwdFlag != 0;
    }

    public boolean isWithdrawPwd() {
        return isWithdrawPwdSet();
    }

    public String getAliPay() {
        return PrefsUtils.getString(context, "aliPay", "");
    }

    public BigDecimal getFee() {
        return fee;
    }
}
