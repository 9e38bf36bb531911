package com.zenvabex.rongyunui.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 去设置里开启权限：打开本应用的详情页
 */
public class PermissionUtils {

    public static void openPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /*
     * Runs a permission check and reports a single yes/no answer through PermissionCallback. On API 23
     * and above the permissions are passed to the RxPermissions stand-in, and the value later delivered
     * to accept is cast to Boolean and forwarded. Below API 23 the callback gets true at once.
     */
    public interface PermissionCallback {
        void onResult(boolean success);
    }

    public static void requestPermissions(Activity context, final PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.d.b.b permissionUtil = new com.d.b.b(context);
            permissionUtil.c(permissions)
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            // The value reaching accept must be a Boolean, otherwise this cast
                            // throws ClassCastException.
                            handleResult((Boolean) o);
                        }

                        public void handleResult(@io.reactivex.annotations.NonNull Boolean agree) {
                            if (callback != null) {
                                callback.onResult(agree);
                            }
                        }
                    });
        } else {
            // 6.0以下不做校验
            if (callback != null) {
                callback.onResult(true);
            }
        }


    }

}
