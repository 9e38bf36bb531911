// Stand-in for the live-room SDK (livecore): logger
package com.baijiahulian.livecore.utils;

import android.util.Log;

public class LPLogger {
    public static void d(String message) {
        Log.d("LPLogger", String.valueOf(message));
    }
}
