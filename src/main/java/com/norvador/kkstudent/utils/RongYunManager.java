/*
 * Static helpers around the RongCloud IM client. init sets up RongIM and the message receive
 * listener. openCustomerService chooses, from network availability, connection status and the
 * cached token, whether to fetch a token, to connect, or to open the customer-service chat at
 * once. connect opens that chat when it succeeds. Each Activity passed in is cast to BaseActivity
 * to show or close the loading dialog. currentUser and serviceUser are shared static state read by
 * findUserInfo.
 */
package com.norvador.kkstudent.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.norvador.kkstudent.manager.ChatManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.NetworkUtils;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

public class RongYunManager {

    public static String token;
    public static boolean loggedIn;
    public static boolean connected;

    /**
     * findUserInfo reads these. serviceUser is set by connect on success; currentUser is set only
     * through setCurrentUser.
     */
    public static UserInfo currentUser;
    public static UserInfo serviceUser;

    /**
     * Initializes RongIM with the context, then registers the receive listener of ServiceLocator's
     * message service.
     */
    public static void init(Context context) {
        RongIM.init(context);
        ServiceLocator.getMessageService().registerReceiveListener();
    }

    /**
     * Every callback closes the loading dialog, so context must be a BaseActivity or a
     * ClassCastException follows. On success, the connected userId, together with the given name
     * and avatar, is stored as serviceUser before the customer-service chat opens.
     */
    public static void connect(final Activity context, final String token, String username, String userAvatar) {
        // Connects only in the process whose name equals the package name. For example, in a
        // process named "<package>:push" the names differ and nothing happens. A null process name
        // also fails the comparison.
        if (context.getApplicationInfo().packageName.equals(getCurrentProcessName(context))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    Log.e("RongYun", "onSuccess = " + userId);
                    ((BaseActivity) context).closeLoadingDialog();
                    //启动客服
                    RongYunManager.setServiceUser(new UserInfo(userId, username, Uri.parse(userAvatar)));
                    // 客服配置。
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
                    RongIM.getInstance().startCustomerServiceChat(context, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
                }

                @Override
                public void onTokenIncorrect() {
                    Log.e("RongYun", "onTokenIncorrect ");
                    ((BaseActivity) context).closeLoadingDialog();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    Log.e("RongYun", "onError " + e);
                    ((BaseActivity) context).closeLoadingDialog();
                }
            });
        }
    }

    /**
     * 根据当前进程的pid，获取进程名称
     */
    private static String getCurrentProcessName(Context context) {
        // Matches this process's pid against the running app processes and returns that entry's
        // name, or null if no entry matches.
        int pid = Process.myPid();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Without network, it returns with no message. When connected with no cached token, it fetches
     * one and goes through connect, whose success opens the chat. When connected with a token, it
     * opens the chat with the student's details. When not connected, it fetches a token if none is
     * cached and otherwise connects with the cached one.
     */
    public static void openCustomerService(final Activity activity) {
        //判断网路连接
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            return;
        }
        //判断融云连接状态
        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // TextUtils.isEmpty treats null and "" alike, so either case triggers a token request.
            if (TextUtils.isEmpty(ChatManager.getInstance(activity).getRongYunToken())) {
                ((BaseActivity) activity).showLoadingDialog();
                ChatManager.getInstance(activity).loadRongYunToken(new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        String prefsToken = ChatManager.getInstance(activity).getRongYunToken();
                        // A successful request that still yields no token closes the dialog and
                        // stops without connecting.
                        if (prefsToken == null) {
                            ((BaseActivity) activity).closeLoadingDialog();
                            return;
                        }
                        String username = StudentSession.getInstance(KKStudentApp.getAppContext()).getUserName();
                        String userAvatar = StudentSession.getInstance(KKStudentApp.getAppContext()).getHeadPic();
                        RongYunManager.connect(activity, prefsToken, username, userAvatar);
                    }

                    @Override
                    public void onReqFailed(int errorId, String errorMsg) {
                        ((BaseActivity) activity).closeLoadingDialog();
                        // Request failures show the server's message in the shared wide toast.
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorMsg);
                    }
                });
            } else {
                // The student's user name serves as both nickname and name, and the phone number
                // is sent as the mobile number.
                String label = StudentSession.getInstance(activity).getUserName();
                String name = StudentSession.getInstance(activity).getUserName();
                String number = StudentSession.getInstance(activity).getPhone();
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                        .nickName(label)
                        .name(name)
                        .mobileNo(number)
                        .build();
                RongIM.getInstance().startCustomerServiceChat(activity, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
            }
        } else {
            if (ChatManager.getInstance(activity).getRongYunToken() == null || TextUtils.isEmpty(ChatManager.getInstance(activity).getRongYunToken())) {
                ((BaseActivity) activity).showLoadingDialog();
                ChatManager.getInstance(activity).loadRongYunToken(new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        String prefsToken = ChatManager.getInstance(activity).getRongYunToken();
                        if (prefsToken == null) {
                            return;
                        }
                        String username = StudentSession.getInstance(KKStudentApp.getAppContext()).getUserName();
                        String userAvatar = StudentSession.getInstance(KKStudentApp.getAppContext()).getHeadPic();
                        RongYunManager.connect(activity, prefsToken, username, userAvatar);
                    }

                    @Override
                    public void onReqFailed(int errorId, String errorMsg) {
                        ((BaseActivity) activity).closeLoadingDialog();
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorMsg);
                    }
                });
            } else {
                // Uses the cached token, name and avatar directly; the chat then opens from
                // connect's onSuccess.
                RongYunManager.connect(activity, ChatManager.getInstance(activity).getRongYunToken(),
                        StudentSession.getInstance(KKStudentApp.getAppContext()).getUserName(),
                        StudentSession.getInstance(KKStudentApp.getAppContext()).getHeadPic());
            }
        }
    }

    public static void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * userId must be non-null and serviceUser must already be set, or a NullPointerException is
     * thrown. Any id other than the service user's id returns currentUser, which may be null.
     */
    public static UserInfo findUserInfo(String userId) {
        if (userId.equals(serviceUser.getUserId())) {
            return serviceUser;
        } else {
            return currentUser;
        }
    }

    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public static void setServiceUser(UserInfo userInfo) {
        serviceUser = userInfo;
    }

    public static Uri convertToFileUri(Uri uri) {
        String[] split = uri.toString().split("://");
        //去掉原有scheme，拼接为file://路径
        if (split.length < 2) {
            return Uri.parse("");
        }
        StringBuilder result = new StringBuilder("file://");
        for (int i = 1; i < split.length; i++) {
            result.append(split[i]);
        }

        Log.e("uri", "uri = " + result.toString());
        return Uri.parse(result.toString());
    }
}
