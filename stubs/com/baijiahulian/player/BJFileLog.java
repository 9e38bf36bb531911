// Stand-in for the video player SDK: its file log (written to the system log here)
package com.baijiahulian.player;

import android.util.Log;

public class BJFileLog {
    public static void start() {
    }

    public static void i(Class<?> c, String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(Class<?> c, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(Class<?> c, String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(Class<?> c, String tag, String msg) {
        Log.e(tag, msg);
    }
}
