package com.peldenix.lib.utils;

import com.peldenix.lib.util.ToastUtils;

/**
 * 日志，见 util.ToastUtils
 */
public class LogUtils {
    public static void log(String msg) {
        ToastUtils.debug(msg);
    }

    public static void debug(String msg) {
        ToastUtils.debug(msg);
    }

    public static void debug(String tag, String msg) {
        ToastUtils.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        ToastUtils.error(tag, msg);
    }
}
