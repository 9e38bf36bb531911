/*
 * Sends a text message for the current session user through the message service, with a callback
 * that appends it to the list.
 */
package com.zenvabex.rongyunui.presenter;

import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.model.ChatMessage;

/**
 * 文本发送
 */
public class TextSender extends InputHandlerBase {

    public TextSender(MessageListPresenter messageList) {
        super(messageList);
    }

    /**
     * Each send replaces the stored callback in the base class.
     */
    public void sendText(String text) {
        ServiceLocator.getMessageService().sendTextMessage(
                AppSession.currentUser.getUserId(), text,
                createSendCallback(ChatMessage.TYPE_TEXT_SELF));//消息发送回调类
    }
}
