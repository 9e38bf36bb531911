package com.peldenix.lib.utils;

import android.app.Activity;

/**
 * 运行时权限请求，见 util.PermissionUtils
 */
public class PermissionUtils {
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        com.peldenix.lib.util.PermissionUtils.requestPermissions(activity,
                callback == null ? null : callback::onGranted, permissions);
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        requestPermissions(activity, callback, permissions);
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        requestPermissions(activity, callback, permissions);
    }

    public interface PermissionCallback {
        void onGranted(boolean granted);
    }
}
