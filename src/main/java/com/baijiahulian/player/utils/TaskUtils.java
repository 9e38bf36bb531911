package com.baijiahulian.player.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task: prepare() in the background, then run() on the main thread.
 */
public class TaskUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static abstract class Task {
        public void prepare() {
        }

        public abstract void run();
    }

    public static void execute(final Task task) {
        BACKGROUND.execute(() -> {
            task.prepare();
            MAIN.post(task::run);
        });
    }
}
