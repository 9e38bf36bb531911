/*
 * Opens a RongCloud chat, either a given conversation or the customer-service chat, once the IM
 * connection is up. startChat asks ensureConnected first; if the connection already exists, it
 * opens the chat at once. Otherwise ensureConnected loads a token through ChatManager and connects
 * through AppSession, and the anonymous NetworkErrorHandler opens the chat from onConnected.
 * ChatCallback brackets this wait. ensureConnected reports 1003 when no student is logged in, 1001
 * when the token request fails with ApiClient.NO_NETWORK, and 1002 for any other request failure
 * or for a missing token.
 */
package com.norvador.kkstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvabex.rongyunui.chat.ConnectionCallback;
import com.zenvabex.rongyunui.chat.NetworkErrorHandler;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.zenvabex.rongyunui.ui.ChatActivity;
import com.norvador.kkstudent.manager.ChatManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.ApiClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

public class CustomerServiceHelper {
    /**
     * Trace when not connected and not logged in: onDisconnected calls callback.onStart, then
     * onError(1003) calls callback.onFinish, both before this method returns, and no chat opens.
     * When already connected, callback is never called. openConversation selects between
     * conversationItem and the service chat.
     */
    public static void startChat(final Context context, final ConversationItem conversationItem, final boolean openConversation, final ChatCallback callback) {
        // The handler is built on the application context, but the chat is still opened with the
        // caller's original context, which the closures capture.
        final Context applicationContext = context.getApplicationContext();
        if (ensureConnected(applicationContext, new NetworkErrorHandler(applicationContext) {
            @Override
            public void onDisconnected() {
                super.onDisconnected();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onConnected() {
                super.onConnected();
                if (openConversation) {
                    startChatActivity(context, conversationItem);
                } else {
                    startServiceChat(context);
                }

                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onError(int error) {
                super.onError(error);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        })) {
            // true means the connection already existed and no handler callback will come, so the
            // chat is opened here directly.
            if (openConversation) {
                startChatActivity(context, conversationItem);
            } else {
                startServiceChat(context);
            }
        }
    }

    /**
     * onStart fires when a connection attempt begins; onFinish fires after it connects or fails.
     */
    public interface ChatCallback {
        void onStart();

        void onFinish();
    }

    /**
     * Starts the RongIM customer-service chat with a fixed nickname and title and no student
     * details.
     */
    private static void startServiceChat(Context context) {
        //客服
        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
        RongIM.getInstance().startCustomerServiceChat(context, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
    }

    private static void startChatActivity(Context context, ConversationItem conversationItem) {
        ChatActivity.openConversation(conversationItem, context);
    }

    /**
     * @return true if already connected, otherwise false.
     */
    public static boolean ensureConnected(final Context context, final ConnectionCallback handler) {
        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return true;
        } else {
            // onDisconnected fires on every non-connected call, before the login check, so a
            // caller's onStart always comes before its onFinish.
            if (handler != null) {
                handler.onDisconnected();
            }
            if (!StudentSession.getInstance(context).isLoggedIn()) {
                if (handler != null) {
                    handler.onError(1003);
                }
                return false;
            }
            // The token loads asynchronously, so this method returns false before the request
            // succeeds or fails; the result reaches the caller only through handler.
            ChatManager.getInstance(context).loadRongYunToken(new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    String prefsToken = ChatManager.getInstance(context).getRongYunToken();
                    // A null token and an empty token both end with 1002 and make no connect
                    // attempt.
                    if (prefsToken == null) {
                        if (handler != null) {
                            handler.onError(1002);
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(prefsToken)) {
                        if (handler != null) {
                            handler.onError(1002);
                        }
                        return;
                    }
                    // The name and avatar come from the app-wide session, not from the passed
                    // context.
                    String username = StudentSession.getInstance(KKStudentApp.getAppContext()).getUserName();
                    String userAvatar = StudentSession.getInstance(KKStudentApp.getAppContext()).getHeadPic();
                    AppSession.connect(context, prefsToken, username, userAvatar, handler);
                }

                @Override
                public void onReqFailed(int errorId, String errorMsg) {
                    if (handler != null) {
                        // Only the no-network error maps to 1001; every other errorId becomes
                        // 1002.
                        if (errorId == ApiClient.NO_NETWORK) {
                            handler.onError(1001);
                        } else {
                            handler.onError(1002);
                        }
                    }
                }
            });
            return false;
        }
    }
}
