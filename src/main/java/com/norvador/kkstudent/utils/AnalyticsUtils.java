/*
 * Static wrappers around the Umeng entry point c_2 for setup, page tracking, sessions and custom
 * events. initAnalytics makes four calls on c_2 and logs a marker line. startPage and endPage each
 * pair a page call with a session call. The remaining methods pass their arguments straight
 * through to a single c_2 call.
 */
package com.norvador.kkstudent.utils;

import android.content.Context;

import com.peldenix.lib.util.LogUtils;
import com.umeng.a.c_2;

import java.util.HashMap;

// 友盟自定义统计事件
public class AnalyticsUtils {

    public static void initAnalytics(Context context) {
        c_2.a(false);
        c_2.e(false);
        c_2.d(false);
        c_2.a(context, c_2.a_2.E_UM_NORMAL);
        LogUtils.log("umen","===MobclickAgent===init======>");
    }
    public static void resumeSession(Context context) {
        c_2.b(context);
    }
    public static void pauseSession(Context context) {
        c_2.a(context);
    }
    /**
     * Reports the page name and then resumes the session; endPage reports the page end and then
     * pauses the session, on the same context.
     */
    public static void startPage(Context context,String pageName) {
        onPageStart(pageName);
        resumeSession(context);
    }
    public static void endPage(Context context,String pageName) {
        onPageEnd(pageName);
        pauseSession(context);
    }

    public static void onPageStart(String viewName) {
        c_2.a(viewName);
    }

    public static void onPageEnd(String viewName) {
        c_2.b(viewName);
    }

    public static void trackEvent(Context context,String eventID) {
        c_2.c(context, eventID);
    }

    public static void trackEvent(String eventId, String eventLabel) {
        c_2.a(eventId, eventLabel);
    }

    public static void flush() {
        c_2.b();
    }

    public static void trackEvent2(Context context,String eventID) {
        c_2.c(context, eventID);
    }

    public static void trackEvent(Context context, String eventId, HashMap<String, String> values) {
        c_2.c(context, eventId);
    }

    public static void endSession(Context context) {
        c_2.c(context);
    }
}
