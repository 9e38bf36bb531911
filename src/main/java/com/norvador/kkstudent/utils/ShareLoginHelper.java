/*
 * Wraps UMShareAPI to fetch a third-party platform's user information and to release the API
 * afterwards. create builds a helper and stores it in the static instance field, replacing any
 * earlier one.
 */
package com.norvador.kkstudent.utils;

import android.app.Activity;
import android.content.Context;

import com.norvador.kkstudent.modules.KKStudentApp;
import com.peldenix.lib.util.NetworkUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

/**
 * @description 分享登录控制
 */

public class ShareLoginHelper {
    private Context context;
    public static ShareLoginHelper instance;

    public ShareLoginHelper(Context context) {
        this.context = context;
    }

    public static ShareLoginHelper create(Context context) {
        instance = new ShareLoginHelper(context);
        return instance;
    }

    /**
     *获取第三方平台信息：
     */
    public void fetchPlatformInfo(UMAuthListener auth, Enum type) {
        // context is cast to Activity, and type is cast to com.umeng.socialize.b.c, so any other
        // values throw ClassCastException. Without network, a toast is shown and auth is never
        // called.
        if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            UMShareAPI.get(context).getPlatformInfo((Activity) context, (com.umeng.socialize.b.c) type, auth);
        } else {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), "分享失败，请检查您的网络连接");
        }
    }

    /**
     * 结束分享之后释放资源
     */
    public void release() {
        UMShareAPI.get(context).release();
    }
}
