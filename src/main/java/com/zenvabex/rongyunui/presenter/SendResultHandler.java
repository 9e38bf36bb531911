/*
 * Reacts to the message service's send events. The message is appended to the list when it is
 * attached, success triggers a global message refresh, and failure is only logged. Release
 * detaches the presenter, so later attach events are ignored.
 */
package com.zenvabex.rongyunui.presenter;

import com.zenvabex.rongyunui.audio.Logger;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.ui.ChatUiController;

public class SendResultHandler implements ReleasableSendCallback {

    private int sendType;
    private MessageListPresenter messageList;

    public SendResultHandler(int sendType, MessageListPresenter messageList) {
        this.messageList = messageList;
        this.sendType = sendType;
    }

    @Override
    public void onAttached(ChatMessage message) {
        if (messageList != null) {
            // true scrolls the list to the new message.
            messageList.appendMessage(message, true);
        }
    }

    @Override
    public void onSuccess() {
        Logger.info("消息发送成功");
        //通知刷新数据
        ChatUiController.getInstance().refreshMessages();
    }

    @Override
    public void onError() {
        Logger.info("消息发送失败");
    }

    @Override
    public void release() {
        if (messageList != null) {
            messageList = null;
        }
    }
}
