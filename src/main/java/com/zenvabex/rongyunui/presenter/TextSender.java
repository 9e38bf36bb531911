package com.zenvabex.rongyunui.presenter;

import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.chat.ServiceLocator;

/**
 * 文本发送
 */
public class TextSender extends InputHandlerBase {

    public TextSender(MessageListPresenter messageList) {
        super(messageList);
    }

    public void sendText(String text) {
        ServiceLocator.getMessageService().sendTextMessage(
                AppSession.currentUser.getUserId(), text,
                createSendCallback(2));//消息发送回调类
    }
}
