/*
 * Builds OkHttp requests for the app's API. get puts the parameters into the URL query, postRaw
 * sends only the parameter values as a raw body of AppConfig.mediaType, and postForm sends them as
 * a form body. Each method picks a host by path, then starts from buildCommonHeaders, which
 * computes the token, signing time and RSA signature headers anew for each call.
 */
package com.peldenix.lib.cache;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.content.Context;
import android.text.TextUtils;

import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.util.DeviceUtils;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.PrefsUtil;
import com.peldenix.lib.util.RsaUtil;
import com.peldenix.lib.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Random;

public class RequestFactory {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("");

    public static Request get(Context context, String url, HashMap<String, String> params) {
        StringBuilder postBody = new StringBuilder();
        int i = 0;
        // HashMap iteration order is unspecified, so the order of pairs in the query is not
        // guaranteed; the counter puts an ampersand before every pair except the first.
        for (String key : params.keySet()) {
            if (i > 0) {
                postBody.append("&");
            }
            postBody.append(String.format("", key, params.get(key)));
            ++i;
        }
        String host;
        // The three sms paths take the first host branch; every other path takes the second.
        if (url.equals("sms/vcode") || url.equals("sms/checkVCode") || url.equals("sms/sendCode")) {
            host = "";
        } else {
            host = "";
        }
        String realUrl = String.format("", host, url, postBody.toString());
		Request request = buildCommonHeaders(context).url(realUrl)
                .build();
        return request;
    }

    public static Request postRaw(Context context, String url, HashMap<String, String> params) {
        StringBuilder postBody = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            if (i > 0) {
                postBody.append("&");
            }
            // Only values are joined and keys are dropped: entries k=v and x=y yield v&y or y&v,
            // and an empty map yields an empty body.
            postBody.append(params.get(key));
            ++i;
        }
        String body = postBody.toString();
        RequestBody requestBody = RequestBody.create(AppConfig.mediaType, body);

        String host;
        if (url.equals("sms/vcode") || url.equals("sms/checkVCode") || url.equals("sms/sendCode")) {
            host = "";
        } else {
            host = "";
        }
        String realUrl = String.format("", host, url);
		Request request = buildCommonHeaders(context).url(realUrl)
                .post(requestBody)
                .build();
        return request;
    }

    public static Request postForm(Context context, String url, HashMap<String, String> paramsMap) {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        for (String key : paramsMap.keySet()) {
        	paramsBuilder.add(key, paramsMap.get(key));
        }
		FormBody formBody = paramsBuilder.build();

        String host;
        if (url.equals("sms/vcode") || url.equals("sms/checkVCode") || url.equals("sms/sendCode")) {
            host = "";
        } else {
            host = "";
        }
        String realUrl = String.format("", host, url);
		Request request = buildCommonHeaders(context).url(realUrl)
                .post(formBody)
                .build();
        return request;
    }

    /**
     * Returns an unfinished builder so each factory method can add its URL and HTTP method;
     * because the headers are recomputed on each call, signTime and sign come from the same time
     * value.
     */
    public static Request.Builder buildCommonHeaders(Context context) {
        String nonce = randomNonce();
        String token = PrefsUtil.getString(context, "token", "");
        String savedValue = PrefsUtil.getString(context, "", "");

        // The clock is shifted by AppConfig.baseTime before formatting, e.g. a base of 1000 and a
        // clock of 5000 give 4000; the long is boxed and formatted as epoch milliseconds.
        long time = System.currentTimeMillis() - AppConfig.baseTime;
        String time_str = timeFormat.format(time);


        String appVersion = "Android-" + KeyboardUtils.getVersionName(context);


        String session = "" + appVersion + "-" + time_str + "-" + nonce;

        String deviceId = PrefsUtil.getString(context, "registrationID", "");
        if (deviceId != null && deviceId.equals("")) {

        }


        // The signature covers device id, signTime and device secret in that order, so the same
        // time_str must go into the signTime header.
        String sign = RsaUtil.sign(DeviceUtils.getDeviceId(context) + time_str + DeviceUtils.getDeviceSecret(context),
                DeviceUtils.getSignKey(context));

        ToastUtils.debug("signTime===>" + time_str);
        ToastUtils.debug("deviceId===>" + deviceId);
        ToastUtils.debug("appVersion===>" + appVersion);
        ToastUtils.debug("" + savedValue);

        // header sets Connection to a single value while addHeader appends; the empty check on
        // sign matters because OkHttp rejects a null header value.
        return new Request.Builder()
                .header("Connection", "keep-alive")
                .addHeader("token", token)
                .addHeader("sign", TextUtils.isEmpty(sign) ? "" : sign)
                .addHeader("signTime", time_str)
                .addHeader("userType", "2")
                .addHeader("version", appVersion)
                .addHeader("signSource", "1");

    }

    /**
     * Text of a signed 64-bit value from a new Random, so it may start with a minus sign.
     */
    private static String randomNonce() {
        return String.valueOf(new Random().nextLong());
    }
}
