package com.peldenix.lib.cache;

import a.ac;
import a.ad;
import a.s;

import android.content.Context;
import android.text.TextUtils;

import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.util.DeviceUtils;
import com.peldenix.lib.util.KeyboardUtils;
import com.peldenix.lib.util.PrefsUtil;
import com.peldenix.lib.util.RsaUtil;
import com.peldenix.lib.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Random;

public class RequestFactory {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("");

    public static ac get(Context context, String url, HashMap<String, String> params) {
        StringBuilder postBody = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            if (i > 0) {
                postBody.append("&");
            }
            postBody.append(String.format("", key, params.get(key)));
            ++i;
        }
        String host;
        if (url.equals("sms/vcode") || url.equals("sms/checkVCode") || url.equals("sms/sendCode")) {
            host = "";
        } else {
            host = "";
        }
        String realUrl = String.format("", host, url, postBody.toString());
		ac request = buildCommonHeaders(context).a(realUrl)
                .d();
        return request;
    }

    public static ac postRaw(Context context, String url, HashMap<String, String> params) {
        StringBuilder postBody = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            if (i > 0) {
                postBody.append("&");
            }
            postBody.append(params.get(key));
            ++i;
        }
        String body = postBody.toString();
        ad requestBody = ad.create(AppConfig.mediaType, body);

        String host;
        if (url.equals("sms/vcode") || url.equals("sms/checkVCode") || url.equals("sms/sendCode")) {
            host = "";
        } else {
            host = "";
        }
        String realUrl = String.format("", host, url);
		ac request = buildCommonHeaders(context).a(realUrl)
                .a(requestBody)
                .d();
        return request;
    }

    public static ac postForm(Context context, String url, HashMap<String, String> paramsMap) {
        s.a_2 paramsBuilder = new s.a_2();
        for (String key : paramsMap.keySet()) {
        	paramsBuilder.a(key, paramsMap.get(key));
        }
		s formBody = paramsBuilder.a();

        String host;
        if (url.equals("sms/vcode") || url.equals("sms/checkVCode") || url.equals("sms/sendCode")) {
            host = "";
        } else {
            host = "";
        }
        String realUrl = String.format("", host, url);
		ac request = buildCommonHeaders(context).a(realUrl)
                .a(formBody)
                .d();
        return request;
    }

    public static ac.a_2 buildCommonHeaders(Context context) {
        String nonce = randomNonce();
        String token = PrefsUtil.getString2(context, "token", "");
        String savedValue = PrefsUtil.getString2(context, "", "");

        long time = System.currentTimeMillis() - AppConfig.baseTime;
        String time_str = timeFormat.format(time);


        String appVersion = "Android-" + KeyboardUtils.getVersionName(context);


        String session = "" + appVersion + "-" + time_str + "-" + nonce;

        String deviceId = PrefsUtil.getString2(context, "registrationID", "");
        if (deviceId != null && deviceId.equals("")) {

        }


        String sign = RsaUtil.sign(DeviceUtils.getDeviceId(context) + time_str + DeviceUtils.getDeviceSecret(context),
                DeviceUtils.getSignKey(context));

        ToastUtils.debug("signTime===>" + time_str);
        ToastUtils.debug("deviceId===>" + deviceId);
        ToastUtils.debug("appVersion===>" + appVersion);
        ToastUtils.debug("" + savedValue);

        return new ac.a_2()
                .b("Connection", "keep-alive")
                .a("token", token)
                .a("sign", TextUtils.isEmpty(sign) ? "" : sign)
                .a("signTime", time_str)
                .a("userType", "2")
                .a("version", appVersion)
                .a("signSource", "1");

    }

    private static String randomNonce() {
        return String.valueOf(new Random().nextLong());
    }
}
