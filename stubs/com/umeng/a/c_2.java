// Stand-in for the umeng analytics SDK: MobclickAgent under its obfuscated name. There is no analytics service here:
// sessions, page views and events are kept in memory and written to the log.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private static final String TAG = "MobclickAgent";
    static boolean debug, catchCrash = true, autoDuration = true;
    static boolean sessionActive;
    static String currentPage;
    static final Map<String, Integer> EVENTS = new HashMap<>();

    /** Scenario type (EScenarioType) */
    public enum a_2 { E_UM_NORMAL }

    /** setDebugMode */
    public static void a(boolean enabled) {
        debug = enabled;
    }

    /** setCatchUncaughtExceptions */
    public static void e(boolean enabled) {
        catchCrash = enabled;
    }

    /** openActivityDurationTrack */
    public static void d(boolean enabled) {
        autoDuration = enabled;
    }

    /** setScenarioType */
    public static void a(Context context, a_2 type) {
        log("scenario " + type);
    }

    /** onResume: a session starts or goes on */
    public static void b(Context context) {
        sessionActive = true;
        log("session resumed");
    }

    /** onPause */
    public static void a(Context context) {
        sessionActive = false;
        log("session paused");
    }

    /** onPageStart */
    public static void a(String page) {
        currentPage = page;
        log("page start " + page);
    }

    /** onPageEnd */
    public static void b(String page) {
        if (page != null && page.equals(currentPage)) currentPage = null;
        log("page end " + page);
    }

    /** onEvent */
    public static synchronized void c(Context context, String eventId) {
        Integer n = EVENTS.get(eventId);
        EVENTS.put(eventId, n == null ? 1 : n + 1);
        log("event " + eventId);
    }

    /** onEvent with a label */
    public static synchronized void a(String eventId, String label) {
        c(null, eventId);
        log("event label " + label);
    }

    /** flush: writes the kept counts to the log */
    public static synchronized void b() {
        log("events " + EVENTS);
    }

    /** onKillProcess: ends the session */
    public static void c(Context context) {
        sessionActive = false;
        currentPage = null;
        log("process end");
    }

    private static void log(String message) {
        if (debug) Log.d(TAG, message); else Log.v(TAG, message);
    }
}
