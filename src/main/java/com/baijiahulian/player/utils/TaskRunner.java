package com.baijiahulian.player.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread.
 */
public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface TaskCallback {
        void run();
    }

    public static void execute(final TaskCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            MAIN.post(callback::run);
        }
    }
}
