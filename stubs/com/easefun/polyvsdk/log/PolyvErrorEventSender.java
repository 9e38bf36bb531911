// Stand-in for the Polyv video SDK: the error event upload (system log here)
package com.easefun.polyvsdk.log;

import android.util.Log;

import java.util.List;

public class PolyvErrorEventSender {
    /** No event server here: the event goes to the system log. */
    public static void sendEvent(String tag, String title, List<String> values) {
        Log.w("PolyvErrorEvent", tag + " " + title + " " + values);
    }
}
