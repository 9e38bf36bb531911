package com.peldenix.lib.utils;

import android.content.Context;

import com.peldenix.lib.util.PrefsUtil;

/**
 * 偏好设置，与 util.PrefsUtil 为同一存储
 */
public class PrefsUtils {
    public static String getString(Context context, String key, String defValue) {
        return PrefsUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return PrefsUtil.getLong(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsUtil.putLong(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefsUtil.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsUtil.putBoolean(context, key, value);
    }

    public static <T> void put(Context context, String key, T value) {
        PrefsUtil.put(context, key, value);
    }
}
