/*
 * Contract for private-chat messaging: history paging, text, image and voice sends, and incoming
 * messages delivered to observers. MessageSendCallback's onAttached hands over the local
 * ChatMessage before onSuccess or onError, neither of which carries any details.
 */
package com.zenvabex.rongyunui.chat;

import android.net.Uri;

import com.zenvabex.rongyunui.model.ChatMessage;

import java.util.List;

public interface MessageService {


    void getHistoryMessages(String targetId, int oldestMessageId, int count, final DataCallback<List<ChatMessage>> callback);

    void sendTextMessage(String targetId, String content, final MessageSendCallback callback);

    void sendImageMessage(String targetId, Uri imgUri, final MessageSendCallback callback);

    void sendVoiceMessage(String targetId, Uri voiceUri, int duration, final MessageSendCallback callback);

    //接受消息
    void registerReceiveListener();

    void addObserver(MessageObserver observer);

    void removeObserver(MessageObserver observer);

    interface MessageSendCallback{
        void onAttached(ChatMessage message);

        void onSuccess();

        void onError();
    }

    interface MessageObserver {
        void onMessageReceived(ChatMessage message);
    }
}
