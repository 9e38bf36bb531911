/*
 * Formats millisecond timestamps for chat display. The same-day check shifts both now and the
 * timestamp by the default time zone's offset at each instant and compares whole-day counts. Today gets a
 * 12-hour time with a Chinese am/pm prefix, and any other day gets the full date plus a 24-hour
 * time.
 */
package com.zenvabex.rongyunui.audio;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间格式化
 * <p>
 * 月:MM 日:dd 年:yyyy 小时:HH或hh 分钟:mm 秒:ss 上下午:a
 */
public class TimeFormatter {
    public static String formatChatTime(long time){
        return formatSmartTime(time);
    }

    /**
     * 格式化(非当天:yyyy-MM-dd HH:mm ; 当天:上午|下午 hh:mm)
     */
    public static String formatSmartTime(long time) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        int gmtOffset = Calendar.getInstance().getTimeZone().getOffset(time);
        long now = System.currentTimeMillis();
        // Integer division by 86,400,000 turns the shifted milliseconds into a day index, and
        // equal indexes mean the same local day.
        long oneDay = (now + Calendar.getInstance().getTimeZone().getOffset(now)) / (24 * 60 * 60 * 1000);
        long oneDay2 = (time + gmtOffset) / (24 * 60 * 60 * 1000);
        if (oneDay2 - oneDay == 0) {
            // This is the milliseconds since local midnight; only values strictly after 12:00 get
            // 下午, so 13:05 renders as 下午01:05 and exactly noon stays 上午.
            long s = (time + gmtOffset) % (24 * 60 * 60 * 1000);
            String preString = s > (12 * 60 * 60 * 1000) ? "下午" : "上午";
            return preString + simpleDateFormat3.format(time);
        } else {
            return simpleDateFormat1.format(time) + " " + simpleDateFormat2.format(time);
        }
    }

    /**
     * @param formatPattern 格式（yyyy-MM-dd HH:mm:ss）
     */
    public static String formatWithPattern(String formatPattern, long time) {
        // Every call writes the raw timestamp to the error log.
        Logger.error("time","time = " + time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return simpleDateFormat.format(time);
    }


}
