package com.peldenix.lib.cache;

import android.content.Context;

import com.peldenix.lib.model.NameInfo;
import com.peldenix.lib.net.callback.FileCallback;
import com.peldenix.lib.net.callback.ResponseCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 同 {@link com.peldenix.lib.net.cache.ApiClient}，加上登录、个人信息与钱包接口
 */
public class ApiClient extends com.peldenix.lib.net.cache.ApiClient {

    private static ApiClient instance;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        bind(context);
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    // ---------- 登录与个人信息 ----------

    /** 发送短信验证码（purpose "login" 登录 / "cashPassword" 提现密码） */
    public void submitWithPassword(String phone, String purpose, ResponseCallback<String> callback) {
        post("submitWithPassword", params("phone", phone, "purpose", purpose), callback);
    }

    /** 手机号 + 验证码登录 */
    public void loginWithPhone(Context context, String phone, String code, ResponseCallback<String> callback) {
        post("loginWithPhone", params("phone", phone, "code", code), callback);
    }

    public void getStudent(ResponseCallback<String> callback) {
        post("getStudent", params(), callback);
    }

    public void updateName(NameInfo nameInfo, ResponseCallback<String> callback) {
        post("updateName", fields(nameInfo), callback);
    }

    public void getAuthInfo(ResponseCallback<String> callback) {
        post("getAuthInfo", params(), callback);
    }

    /** 上传实名认证（身份证正反面、姓名、身份证号） */
    public void uploadVerification(File front, File back, String name, String cardId, String category, long targetId,
                                   String remark, ProgressCallback<String> callback) {
        Map<String, File> files = new LinkedHashMap<>();
        files.put("front", front);
        files.put("back", back);
        upload("uploadVerification", params("name", name, "cardId", cardId, "category", category,
                "targetId", targetId, "remark", remark), files, progress(callback));
    }

    /** 上传头像，返回 url */
    public void uploadHeadPic(File headPic, String category, long targetId, String remark, ProgressCallback<String> callback) {
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", headPic);
        upload("uploadHeadPic", params("category", category, "targetId", targetId, "remark", remark), files,
                progress(callback));
    }

    /** 在线心跳 */
    public void getProfile(ResponseCallback<String> callback) {
        post("getProfile", params(), callback);
    }

    private static FileCallback.Listener<String> progress(final ProgressCallback<String> callback) {
        return new FileCallback.Listener<String>() {
            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total, current >= total);
            }

            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }

    // ---------- 钱包 ----------

    public void getAccount(long userId, ResponseCallback<String> callback) {
        post("getAccount", params("userId", userId), callback);
    }

    /** 提现密码（type "1" 设置 / "3" 校验旧密码 / "2" 修改） */
    public void submitApplication(String type, String password, ResponseCallback<String> callback) {
        post("submitApplication", params("type", type, "password", password), callback);
    }

    /** 提现（channel "1" 支付宝 / "2" 微信；step "1" 查询手续费 / "2" 提交） */
    public void pay(String password, BigDecimal amount, String moneyType, String account, String channel, String step,
                    ResponseCallback<String> callback) {
        post("pay", params("password", password, "amount", amount, "moneyType", moneyType, "account", account,
                "channel", channel, "step", step), callback);
    }

    /** 校验短信验证码 */
    public void verifyCashPassword(String phone, String code, String purpose, ResponseCallback<String> callback) {
        post("verifyCashPassword", params("phone", phone, "code", code, "purpose", purpose), callback);
    }
}
