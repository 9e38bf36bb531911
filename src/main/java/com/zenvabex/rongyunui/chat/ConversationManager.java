/*
 * Wraps the RongIM client's conversation calls for private chats and turns its untyped
 * asynchronous results into ConversationItem objects for the caller's callbacks. loadConversations
 * stores the raw list it receives in conversations. findConversation searches only that stored
 * list, so it returns null until a load has finished and reflects whatever the last load returned.
 * The remove, clear-unread and single-lookup methods query the client directly and share no state.
 * Every callback argument may be null, in which case results are dropped; load errors are still
 * logged.
 */
package com.zenvabex.rongyunui.chat;

import android.text.TextUtils;
import android.util.Log;

import com.zenvabex.rongyunui.model.ConversationItem;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager implements ConversationService {

    public final String tag = "ConversationManager";
    /**
     * Raw list from the latest loadConversations result. It is null before the first one, and each
     * later load replaces it rather than merging.
     */
    public List<Conversation> conversations;
    public List<Conversation> getConversations() {
        return conversations;
    }




    @Override
    public void loadConversations(final ConversationListCallback callback) {
        // The client hands back an untyped Object, which onSuccess casts to a list of
        // Conversation.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                handleConversations((List<Conversation>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(tag, "getConversationList + error" + errorCode);
                if (callback != null) {
                    callback.onError(errorCode.getMessage());
                }
            }

            public void handleConversations(List<Conversation> list) {
                // Cached before the empty check, so a null or empty result also empties what
                // findConversation can see.
                conversations = list;
                Log.e(tag, "getConversationList + " + list);
                // Null and empty results both reach the caller as an empty list, never as null.
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        callback.onLoaded(new ArrayList<ConversationItem>());
                    }
                    return;
                }
                // Each Conversation becomes one ConversationItem, kept in the client's order.
                List<ConversationItem> result = new ArrayList<>(list.size());
                for (Conversation conversation : list) {
                    ConversationItem item = new ConversationItem().fromConversation(conversation);
                    result.add(item);
                }
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }
        });
    }

    /**
     * Linear search of the cached list by target id that returns a new ConversationItem for the
     * first match. It returns null for an empty id, when nothing is cached, or when no
     * conversation matches.
     */
    @Override
    public ConversationItem findConversation(String targetId) {
        if(TextUtils.isEmpty(targetId)){
            return null;
        }
        if(conversations == null || conversations.size() == 0){
            return null;
        }
        for (Conversation conversation : conversations){
            if(targetId.equals(conversation.getTargetId())){
                return new ConversationItem().fromConversation(conversation);
            }
        }
        return null;
    }

    @Override
    public void removeConversation(final String targetId, final DataCallback<Boolean> callback) {
        // Always targets a PRIVATE conversation; the Boolean the client returns is passed to the
        // caller unchanged.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResult((Boolean) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode.getMessage());
                }
            }

            public void handleResult(Boolean ret) {
                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    @Override
    public void clearUnreadStatus(String targetId, final ClearUnreadCallback callback) {
        // Clears unread status only for the PRIVATE conversation with targetId.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Boolean) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    // Errors here carry errorCode.toString(), while loadConversations and
                    // removeConversation pass getMessage().
                    callback.onError(errorCode.toString());
                }
            }

            public void handleResult(Boolean ret) {
                if (callback != null) {
                    // A false result is reported through onError with the string "-1", so callers
                    // handle every failure in one place.
                    if (ret) {
                        callback.onSuccess();
                    } else {
                        callback.onError("-1");
                    }
                }
            }
        });
    }

    @Override
    public void getConversation(String targetId, final ConversationCallback callback) {
        // Goes to the client directly and neither reads nor updates the cached list.
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                handleConversation((Conversation) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode.toString());
                }
            }

            public void handleConversation(Conversation conversation) {
                // A missing conversation is delivered as onConversation(null), not as onError.
                if (conversation == null) {
                    if (callback != null) {
                        callback.onConversation((ConversationItem) null);
                    }
                    return;
                }
                if (callback != null) {
                    ConversationItem item = new ConversationItem().fromConversation(conversation);
                    callback.onConversation(item);
                }
            }
        });
    }


}
