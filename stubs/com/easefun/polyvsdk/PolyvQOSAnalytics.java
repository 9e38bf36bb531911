// Stand-in for the Polyv video SDK: the QoS report (logged here)
package com.easefun.polyvsdk;

import android.util.Log;

public class PolyvQOSAnalytics {
    public static String getQOSAnalyticsParam() {
        return "";
    }

    /** No QoS server here: the event is logged. */
    public static void error(String userId, String vid, String type, String code, String message, String a, String b, String param) {
        Log.w("PolyvQOS", type + " vid=" + vid + " user=" + userId + " " + code + " " + message);
    }
}
