package com.peldenix.lib.util;

/**
 * 日志，见 ToastUtils
 */
public class LogUtils {
    public static void log(String msg) {
        ToastUtils.debug(msg);
    }

    public static void log(String tag, String msg) {
        ToastUtils.debug(tag, msg);
    }

    public static void debug(String msg) {
        ToastUtils.debug(msg);
    }

    public static void debug(String tag, String msg) {
        ToastUtils.debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        ToastUtils.debug(tag, msg);
    }

    public static void info(String msg) {
        ToastUtils.info(msg);
    }

    public static void logInfo(String msg) {
        ToastUtils.info(msg);
    }

    public static void print(String msg) {
        ToastUtils.verbose(msg);
    }

    public static void error(String tag, String msg) {
        ToastUtils.error(tag, msg);
    }
}
