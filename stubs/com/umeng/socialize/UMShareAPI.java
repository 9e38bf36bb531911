// Stand-in for the umeng share SDK (com.umeng.socialize.UMShareAPI). No share service can be reached here: a share
// hands the link (ACTION_SEND) to the platform's app when it is installed and reports the outcome when that app
// returns (onActivityResult); when the app isn't installed the listener's onError says so. Fetching a platform
// profile likewise asks the platform's app (its sign-in screen) and hands the fields it returns to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class UMShareAPI {
    static final int REQUEST_SHARE = 0x5348;
    static final int REQUEST_AUTH = 0x5349;
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";
    private static UMShareAPI instance;
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;
    private UMAuthListener pendingAuth;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void share(Activity activity, SHARE_MEDIA platform, UMWeb web, UMShareListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, new Throwable(NOT_INSTALLED));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.getAppPackage())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, (web.getDescription() == null ? "" : web.getDescription() + " ") + web.toUrl());
        try {
            pendingPlatform = platform;
            pendingListener = listener;
            activity.startActivityForResult(send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            listener.onError(platform, new Throwable("错误码：2004 错误信息：" + platform + "不支持分享"));
        }
    }

    /** The platform's app has returned: reports the share's outcome to its listener. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AUTH && pendingAuth != null) {
            UMAuthListener auth = pendingAuth;
            pendingAuth = null;
            if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
                auth.onCancel(pendingPlatform, 2);
                return;
            }
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            for (String k : data.getExtras().keySet()) fields.put(k, String.valueOf(data.getExtras().get(k)));
            auth.onComplete(pendingPlatform, 2, fields);
            return;
        }
        if (requestCode != REQUEST_SHARE || pendingListener == null) return;
        UMShareListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) listener.onResult(pendingPlatform); else listener.onCancel(pendingPlatform);
    }

    public void getPlatformInfo(Activity activity, com.umeng.socialize.b.c type, UMAuthListener listener) {
        SHARE_MEDIA platform = (SHARE_MEDIA) type;
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, 2, new Throwable(NOT_INSTALLED));
            return;
        }
        try {
            pendingPlatform = platform;
            pendingAuth = listener;
            activity.startActivityForResult(new Intent(Intent.ACTION_MAIN).setPackage(platform.getAppPackage()), REQUEST_AUTH);
        } catch (ActivityNotFoundException e) {
            pendingAuth = null;
            listener.onError(platform, 2, new Throwable("错误码：2002 错误信息：授权失败"));
        }
    }

    /** Drops a share or sign-in still waiting for its app's answer. */
    public void release() {
        pendingListener = null;
        pendingAuth = null;
    }
}
