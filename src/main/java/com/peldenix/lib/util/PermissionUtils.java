/*
 * Requests Android runtime permissions and reports a single boolean to a callback. From API 23 (M)
 * up, it hands the activity and permission names to another object, subscribes, and forwards each
 * emitted value. Below API 23 it reports true at once.
 */
package com.peldenix.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

/**
 * 运行时权限请求; SDK < 23 时直接回调 true
 */
public class PermissionUtils {
    @SuppressLint("CheckResult")
    public static void requestPermissions(Activity activity, final PermissionCallback callback, String... permissions){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new com.d.b.b(activity)
                    .c(permissions)
                    .subscribe(granted -> {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback != null) {
                            callback.onGranted(granted);
                        }
                    });
        }else{
            if (callback != null) {
                callback.onGranted(true);
            }
        }
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions){
        requestPermissions(activity, callback, permissions);
    }

    public interface PermissionCallback{
        void onGranted(boolean granted);
    }
}
