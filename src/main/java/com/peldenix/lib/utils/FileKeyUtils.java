package com.peldenix.lib.utils;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由文件地址得到本地缓存文件名（地址的 MD5）
 */
public class FileKeyUtils {
    public static String fromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
