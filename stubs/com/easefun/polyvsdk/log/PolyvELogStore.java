// Stand-in for the Polyv video SDK: the error log upload (system log here)
package com.easefun.polyvsdk.log;

import android.util.Log;

public class PolyvELogStore {
    /** No log server here: the log goes to the system log. */
    public void sendLog(String log, boolean immediately) {
        Log.i("PolyvELog", log);
    }
}
