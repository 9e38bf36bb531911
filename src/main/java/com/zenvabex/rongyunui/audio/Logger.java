/*
 * Static logging facade over android.util.Log with one global on/off switch and one default tag
 * shared by every caller in the process. Each level has two overloads: the one-argument form uses
 * the shared tag, and the two-argument form uses the given tag for that call only. Every method
 * returns without logging when logging is disabled or the message is null or empty.
 */
package com.zenvabex.rongyunui.audio;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * Changed only through setTag, which affects the one-argument overloads and leaves
     * explicit-tag calls alone.
     */
    private static String tag = "KKStudent";
    /**
     * Starts true, so logging stays on until setEnabled(false) is called; the flag is checked
     * before the message on every call.
     */
    private static boolean enabled = true;

    public static void setTag(String tagName) {
        tag = tagName;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void info(String message) {
        if (!enabled) {
            return;
        }
        if (!TextUtils.isEmpty(message))
            Log.i(tag, message);
    }

    public static void info(String tag, String message) {
        if (!enabled) {
            return;
        }
        if (!TextUtils.isEmpty(message))
            Log.i(tag, message);
    }

    public static void debug(String message) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(message))
            Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        if (!enabled) {
            return;
        }
        if (!TextUtils.isEmpty(message))
            Log.d(tag, message);
    }

    public static void warn(String message) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(message))
            Log.w(tag, message);
    }

    public static void warn(String tag, String message) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(message))
            Log.w(tag, message);
    }

    public static void verbose(String message) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(message))
            Log.v(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(message))
            Log.v(tag, message);
    }

    public static void error(String message) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(message))
            Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(message))
            Log.e(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void log(String message) {
        debug(message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

}
