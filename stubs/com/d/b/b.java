// Stand-in for RxPermissions (RxJava 2), under the obfuscated name the callers use: new b(activity).c(permissions)
// gives an Observable<Boolean> that emits once whether every permission is granted.
package com.d.b;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;

public class b {
    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** request: asks for the missing permissions and emits whether all are granted now */
    public Observable<Boolean> c(final String... permissions) {
        return Observable.fromCallable(() -> {
            boolean all = true;
            for (String p : permissions) {
                all &= activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            }
            if (!all && Build.VERSION.SDK_INT >= 23) {
                activity.requestPermissions(permissions, 0);
            }
            return all;
        });
    }
}
