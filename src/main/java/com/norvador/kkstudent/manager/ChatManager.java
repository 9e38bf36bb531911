/*
 * Handles the chat server calls: loading the friend list, obtaining a RongYun token and sending
 * chat user info. Results live in static fields. They are therefore shared by every ChatManager
 * instance, including one that getInstance rebuilds for a new application context. The token is
 * also written to PrefsUtil under "rongYunToken", and getRongYunToken falls back to that stored
 * copy when the in-memory one is missing or empty.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.model.ChatFriendsSimpleInfos;
import com.norvador.kkstudent.model.RongYunTokenInfo;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.util.PrefsUtil;

public class ChatManager extends BaseManager {

    public static ChatManager instance;

    /**
     * Static, so it outlives getInstance replacing the instance. It is set only by
     * loadRongYunToken.
     */
    private static RongYunTokenInfo rongYunTokenInfo;
    /**
     * Static like the token. It is set by loadFriendsInfo and is null before that call first
     * succeeds.
     */
    private static ChatFriendsSimpleInfos friendsInfo;

    public ChatManager(Context context) {
        super(context);
    }

    public static ChatManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (ChatManager.class) {
                // Checked again under the class lock, so racing threads build only one
                // replacement. context here is the field inherited from the base class.
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new ChatManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void loadFriendsInfo(String type, RequestCallback callback) {
        RemoteApi.getChatFriends(type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(response);
                    friendsInfo = object.toJavaObject(ChatFriendsSimpleInfos.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ChatManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public ChatFriendsSimpleInfos getFriendsInfo() {
        return friendsInfo;
    }

    public void loadRongYunToken( RequestCallback callback) {
        // User name and head picture are read from StudentSession when this runs, not when the
        // response arrives.
        String userName = StudentSession.getInstance(context).getUserName();
        String headpic = StudentSession.getInstance(context).getHeadPic();
        RemoteApi.getRongYunToken(userName,headpic,new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(response);
                    rongYunTokenInfo = object.toJavaObject(RongYunTokenInfo.class);

					// Saved before notifySuccess under the same key that getRongYunToken reads as
					// its fallback.
					PrefsUtil.putString(context,"rongYunToken",rongYunTokenInfo.rongCloudToken);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ChatManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadUserInfo(String rongYunToken, RequestCallback callback) {
        // Only forwards the token; the response is checked but nothing is cached.
        RemoteApi.updateChatUserInfo(rongYunToken,new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ChatManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public String getRongYunToken() {
        // Example: if rongYunTokenInfo is null, or its rongCloudToken is null or "", the saved
        // preference is returned, or "" if none was ever saved.
        if(rongYunTokenInfo != null && !TextUtils.isEmpty(rongYunTokenInfo.rongCloudToken)) {
            return rongYunTokenInfo.rongCloudToken;
        }

		return PrefsUtil.getString(context,"rongYunToken", "");
    }
}
