package com.peldenix.lib.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 设备标识与请求签名用的密钥（首次使用时生成，保存在偏好设置中）
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = PrefsUtil.getString(context, "deviceId", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(context, "deviceId", id);
        }
        return id;
    }

    public static synchronized String getDeviceSecret(Context context) {
        String secret = PrefsUtil.getString(context, "deviceSecret", "");
        if (TextUtils.isEmpty(secret)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            secret = Base64Codec.encode(bytes);
            PrefsUtil.putString(context, "deviceSecret", secret);
        }
        return secret;
    }

    /** 签名私钥(PKCS8, BASE64) */
    public static synchronized String getSignKey(Context context) {
        String key = PrefsUtil.getString(context, "signKey", "");
        if (TextUtils.isEmpty(key)) {
            key = RsaUtil.encodePrivateKey(RsaUtil.generateKeyPair());
            PrefsUtil.putString(context, "signKey", key);
        }
        return key;
    }
}
