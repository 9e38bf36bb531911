/*
 * Serves as the base for the app's network managers: it holds the shared ApiClient and a
 * main-thread Handler, and passes request, upload and download results to callbacks by posting
 * them to that thread. handleResponse reads the server's JSON envelope and returns true only when
 * its "success" field is 1000, so subclasses parse the body only after a true result. For code
 * 4000 it logs the student out, closes the live and playback screens and opens the login screen.
 * For code 5000 it starts one update check at a time, guarded by retryEnabled. Most of the other
 * public methods are aliases that delegate to the notify methods.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.course.PlayBackActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.net.cache.DownloadCallback;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.cache.UploadCallback;
import com.peldenix.lib.util.ActivityStack;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.NetworkUtils;

import java.io.File;

import org.json.JSONObject;

public class BaseManager {

    protected ApiClient api; //api
    protected ApiClient remoteApi; //同 api

    public Context context;
    private Handler handler;

    /**
     * This is false while a refreshSession update check is running, so further 5000 responses do
     * not start a second check. It turns true again in either callback, or at once when there is
     * no network.
     */
    private boolean retryEnabled = true;

    /**
     * Only the application context is kept, so a manager never holds on to an Activity that was
     * passed in. The handler is bound to the main looper, so every notify method runs its callback
     * on the UI thread, whichever thread the response arrived on.
     */
    public BaseManager(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        this.api = ApiClient.getInstance(this.context);
        this.remoteApi = this.api;
    }

    /**
     * This only logs the subclass name. release and clearInstance do nothing beyond calling it.
     */
    public void destroy() {
        LogUtils.log(this.getClass().getSimpleName() + " is destroyed");
    }

    public void release() {
        destroy();
    }

    public void clearInstance() {
        destroy();
    }

    /**
     * The notify methods post rather than call directly, so the callback runs later on the main
     * thread, after the caller has returned.
     */
    public void notifySuccess(final RequestCallback callback) {
        handler.post(callback::onReqSuccess);
    }

    public void notifyFile(final File file, final DownloadCallback callback){
        handler.post(()-> callback.onComplete(file));
    }

    public void notifyFailed(final int errorCode, final String message, final RequestCallback callback) {
        handler.post(() -> callback.onReqFailed(errorCode, message));
    }

    public void notifyError(final int errorCode, final String errorMessage, final RequestCallback callback) {
        handler.post(() -> callback.onReqFailed(errorCode, errorMessage));
    }

    public void notifyUploadProgress(final long progress, final long total, final boolean done, final UploadCallback callback){
        handler.post(()-> callback.onProgress(progress, total, done));
    }

    public void notifyDownloadProgress(final long progress, final long total, final DownloadCallback callback){
        handler.post(() -> callback.onProgress(progress, total));
    }

    // 同名方法：handleSuccess 同 notifySuccess，notifyFailure/handleFailure/notifyDownloadFailure 同 notifyFailed，
    // handleProgress 同 notifyUploadProgress，notifyDownloaded 同 notifyFile，checkResponse/checkResult 同 handleResponse
    public void handleSuccess(RequestCallback callback) {
        notifySuccess(callback);
    }

    public void notifyFailure(int errorCode, String message, RequestCallback callback) {
        notifyFailed(errorCode, message, callback);
    }

    public void handleFailure(int errorCode, String message, RequestCallback callback) {
        notifyFailed(errorCode, message, callback);
    }

    public void notifyDownloadFailure(int errorCode, String message, RequestCallback callback) {
        notifyFailed(errorCode, message, callback);
    }

    public void handleProgress(long progress, long total, boolean done, UploadCallback callback) {
        notifyUploadProgress(progress, total, done, callback);
    }

    public void notifyDownloaded(File file, DownloadCallback callback) {
        notifyFile(file, callback);
    }

    // 下载界面按 (总大小, 已下载) 读取进度
    public void notifyProgress(final long progress, final long total, final com.peldenix.lib.net.callback.DownloadCallback callback) {
        handler.post(() -> callback.onProgress(total, progress));
    }

    protected boolean checkResponse(String json, RequestCallback callback) {
        return handleResponse(json, callback);
    }

    protected boolean checkResult(String json, RequestCallback callback) {
        return handleResponse(json, callback);
    }

    /**
     * This is set only when a 4000 arrives while the session is still logged in. The posted
     * redirect reads it and clears it, so the toast appears once even if several expired responses
     * each queue a redirect.
     */
    boolean tokenErrorPending = false;

    /**
     * Codes 2000 and 2003 pass on the server's msg, while 3000, 5000 and 5001 use the
     * app_no_server string instead. Any success value not listed here returns false without
     * notifying the callback, and that includes 0 when the field is missing. Example:
     * {"success":2003,"msg":"x"} posts onReqFailed(2003, "x") and returns false.
     */
    protected boolean handleResponse(String json, RequestCallback callback) {
        try {
            JSONObject rps = new JSONObject(json);
            int success = rps.optInt("success");
            String msg = rps.optString("msg");
            switch (success) {
                case 1000:// 请求成功
                    return true;
                case 2000:// 请求失败
                    notifyFailed(2000, msg, callback);
                    break;
                case 2003:// 缺少参数
                    notifyFailed(2003, msg, callback);
                    break;
                case 3000:// 服务错误提示
                    notifyError(3000, context.getResources().getString(R.string.app_no_server), callback);
                    break;
                case 4000:// token过期
                    notifyError(4000, "登录已失效，请重新登录！", callback);
                    // The flag depends on the session state read before the logout below. If the
                    // two steps were swapped, the flag would never be set.
                    StudentSession session = StudentSession.getInstance(context);
                    if(session.isLoggedIn()) {
                       tokenErrorPending = true;
                    }
                    StudentSession.getInstance(KKStudentApp.getAppContext()).logout();
                    // 关闭直播间
                    ActivityStack.getInstance().finishActivity(LiveActivity.class);
                    ActivityStack.getInstance().finishActivity(PlayBackActivity.class);
                    // 跳转登录页
                    if(!isOnLoginScreen()) {
                        handler.post(() -> {
                            if(tokenErrorPending) {
                                tokenErrorPending = false;
                                ToastUtils.showWideToast(context, "登录已失效，请重新登录！");
                            }
                            Intent intent = new Intent();
                            // NEW_TASK is required because context here is the application
                            // context, not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("com.android.activity.kkstudent.LOGIN_ACTION");
                            intent.putExtra("isTokenError", true);
                            context.startActivity(intent);
                        });
                    }
                    break;
                case 5000:
                    notifyError(5000, context.getResources().getString(R.string.app_no_server), callback);
                    // 刷新进行中时不重复请求
                    if(retryEnabled) {
                        refreshSession();
                    }
                    break;
                case 5001:
                    notifyError(5001, context.getResources().getString(R.string.app_no_server), callback);
                    break;
            }
        } catch (Exception e) {
            // Any parse failure, such as a body that is not JSON, is reported as a 3000 with the
            // generic server message.
            LogUtils.log("服务器返回错误信息------>" + e.toString());
            notifyError(3000, context.getResources().getString(R.string.app_no_server), callback);
        }
        return false;
    }

    /**
     * This compares only the simple class name of the top activity, so a class named LoginActivity
     * or LoginCodeActivity matches whatever its package.
     */
    private boolean isOnLoginScreen() {
        android.app.Activity current = ActivityStack.getInstance().currentActivity(); // 无界面时为 null
        String className = current == null ? null : current.getClass().getName();
        if (className != null) {
            className = className.substring(className.lastIndexOf(".") + 1);
            if ("LoginActivity".equals(className) || "LoginCodeActivity".equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This runs an AppInfoManager update check with the device info. retryEnabled stays false
     * until the check answers, whether it succeeds or fails.
     */
    private void refreshSession() {
        retryEnabled = false;
        if(NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            AppInfoManager.getInstance(KKStudentApp.getAppContext())
                    .checkUpdate(KeyboardUtils.getDeviceInfo(context), new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    retryEnabled = true;
                }

                @Override
                public void onReqFailed(int errCode, String errMsg) {
                    retryEnabled = true;
                }
            });
        }
        else {
            // With no network no request is made, so the guard is reopened straight away.
            retryEnabled = true;
        }
    }
}
