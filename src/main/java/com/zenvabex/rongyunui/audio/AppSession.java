/*
 * Holds process-wide chat session state in static fields and wraps the RongIM client. init sets up
 * the SDK, connect logs in with a token, and logout clears the users. A connection result is
 * reported three ways at once: the optional ConnectionCallback, the connected flag, and a
 * broadcast whose boolean isOk extra tells success from failure. loginUser is the signed-in user
 * and currentUser the other party; getUserInfo chooses between them by id.
 */
package com.zenvabex.rongyunui.audio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenvabex.rongyunui.chat.ConnectionCallback;
import com.zenvabex.rongyunui.chat.ServiceLocator;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 用户、聊天相关
 */
public class AppSession {
    public static boolean initialized = false;
    public static boolean connected = false;
    public static UserInfo loginUser;
    public static UserInfo currentUser;
    public static String userToken;

    public static void init(Context context, String rongYunKey) {
        RongIM.init(context, rongYunKey);
        ServiceLocator.getMessageService().registerReceiveListener();
        Logger.error("rongYunKey", "key = " + rongYunKey);
    }

    public static void connect(final Context context, String token, final String userName, final String userPortrait, final ConnectionCallback callback) {
        Log.e("RongYun", "callConnect ");
        // Connects only from the app's main process, whose name equals the package name. In any
        // other process, or when the process name cannot be found, nothing happens and no callback
        // fires.
        if (context.getApplicationInfo().packageName.equals(getCurrentProcessName(context))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userid) {
                    Log.e("RongYun", "onSuccess = " + userid);
                    if (callback != null) {
                        callback.onConnected();
                    }
                    // The callback has already run before loginUser and connected are set here, so
                    // code inside onConnected cannot rely on either of them.
                    AppSession.setLoginUser(new UserInfo(userid, userName, Uri.parse(userPortrait)));
                    connected = true;
                    Intent intent = new Intent("com.norvador.rkk.biz.RONGYUN_CONECCTED");
                    intent.putExtra("isOk",true);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("RongYun", "onError " + errorCode);
                    if (callback != null) {
                        // Both failure paths report the same code 1002, so a caller cannot tell a
                        // bad token from other connect errors.
                        callback.onError(1002);
                    }
                    connected = false;
                    Intent intent = new Intent("com.norvador.rkk.biz.RONGYUN_CONECCTED");
                    intent.putExtra("isOk",false);
                    context.sendBroadcast(intent);

                }

                @Override
                public void onTokenIncorrect() {
                    Log.e("RongYun", "onTokenIncorrect ");
                    if (callback != null) {
                        callback.onError(1002);
                    }
                    connected = false;
                    Intent intent = new Intent("com.norvador.rkk.biz.RONGYUN_CONECCTED");
                    intent.putExtra("isOk",false);
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Scans the running processes for this pid and returns null when no entry matches.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static void logout() {
        RongIMClient.getInstance().logout();

        loginUser = null;
        currentUser = null;
        connected = false;
    }

    public static UserInfo getUserInfo(String userId) {
        // Requires both loginUser and userId to be non-null. Any id other than the login user's
        // returns currentUser.
        if (userId.equals(loginUser.getUserId())) {
            return loginUser;
        } else {
            return currentUser;
        }
    }

    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;

    }
    public static void setLoginUser(UserInfo userInfo) {
        loginUser = userInfo;

    }

    /**
     * Returns false when nobody is logged in. An empty name or picture leaves that field
     * unchanged, so passing only a name updates just the name.
     */
    public static boolean updateUserInfo(String userName, String userPic) {
        if (loginUser == null) {
            return false;
        }
        if (!TextUtils.isEmpty(userName)) {
            loginUser.setName(userName);
        }
        if (!TextUtils.isEmpty(userPic)) {
            loginUser.setPortraitUri(Uri.parse(userPic));
        }
        return true;
    }


    public static Uri toFileUri(Uri fileUri) {
        String[] args = fileUri.toString().split("://");
        if (args.length < 2) {
            return Uri.parse("");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("file://");
        for (int i = 1; i < args.length; i++) {
            builder.append(args[i]);
        }
        Log.e("uri","uri = " + builder.toString());
        return Uri.parse(builder.toString());
    }

}
