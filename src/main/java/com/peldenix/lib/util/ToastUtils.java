/*
 * Writes messages to Android Log at info, debug, warn, verbose and error levels. Each method logs
 * only when the static enabled switch is on and the message is non-empty, with null counting as
 * empty. One-argument forms use the static tag, and two-argument forms use the tag passed in.
 */
package com.peldenix.lib.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志(Log)封装
 */
public class ToastUtils {

    private static String tag = "KKStudent";//自定义标签
    /**
     * Static, so setEnabled(false) silences every caller at once.
     */
    private static boolean enabled = true;//控制开关

    public static void setTag(String s){
        tag = s;
    }
    public static void setEnabled(boolean on){
        enabled = on;
    }

    public static void info(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    /**
     * The parameter hides the static tag, so only this call uses it.
     */
    public static void info(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    public static void verbose(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.v(tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Logs at debug level with the static tag; nothing is displayed on screen.
     */
    public static void show(String msg) {
        debug(msg);
    }

    public static void error(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

}
