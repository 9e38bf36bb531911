package com.peldenix.lib.util;

import android.content.Context;

/**
 * 服务器下发配置项的保存（只保存，不做任何判断）
 */
public class ConfigUtils {
    public static void saveFlag(Context context, String value, int key) {
        PrefsUtil.putString(context, "flag" + key, value);
    }

    public static void saveValue(Context context, int key, String value) {
        PrefsUtil.putString(context, "value" + key, value);
    }

    public static void saveSetting(Context context, String value, int key) {
        PrefsUtil.putString(context, "setting" + key, value);
    }
}
