package com.peldenix.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /** 秒数 → "时:分:秒"（满一小时才带小时）, 各段以 separator 分隔 */
    public static String formatDuration(long seconds, String separator) {
        return format(seconds, seconds >= 3600, separator);
    }

    /** 秒数 → "HH:mm:ss"（withHours 为 true）或 "mm:ss" */
    public static String formatDuration(long seconds, boolean withHours) {
        return format(seconds, withHours, ":");
    }

    public static String formatTime(long seconds) {
        return formatDuration(seconds, seconds >= 3600);
    }

    public static String formatTime(long seconds, boolean withHours) {
        return formatDuration(seconds, withHours);
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" → 毫秒, 无法解析时返回 0 */
    public static long parseMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String format(long seconds, boolean withHours, String separator) {
        long s = Math.max(seconds, 0);
        String mmss = String.format(Locale.getDefault(), "%02d%s%02d", withHours ? s / 60 % 60 : s / 60, separator, s % 60);
        return withHours ? String.format(Locale.getDefault(), "%02d%s%s", s / 3600, separator, mmss) : mmss;
    }
}
