/*
 * Contract for private-chat conversation access. Loading, removal, single lookup and unread
 * clearing report asynchronously through callbacks, while findConversation answers synchronously.
 * Each nested callback pairs a success method with onError carrying a message string.
 */
package com.zenvabex.rongyunui.chat;

import com.zenvabex.rongyunui.model.ConversationItem;

import java.util.List;

public interface ConversationService {

    void loadConversations(ConversationListCallback callback);

    ConversationItem findConversation(String targetId);

    void removeConversation(String targetId, DataCallback<Boolean> callback);

    void getConversation(String targetId, ConversationCallback callback);


    void clearUnreadStatus(String targetId, ClearUnreadCallback callback);

    interface ClearUnreadCallback {

        void onSuccess();

        void onError(String errMsg);
    }

    interface ConversationListCallback {
        void onLoaded(List<ConversationItem> result);

        void onError(String errMsg);
    }

    interface ConversationCallback {
        void onConversation(ConversationItem conversation);

        void onError(String errMsg);
    }



}
