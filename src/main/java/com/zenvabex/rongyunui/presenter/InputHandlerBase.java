/*
 * Base for input senders: it holds the shared message list presenter and builds send-result
 * callbacks that append sent messages to that list. release drops the presenter and releases the
 * latest callback.
 */
package com.zenvabex.rongyunui.presenter;

public abstract class InputHandlerBase implements Releasable {

    protected MessageListPresenter messageList;

    // 发送结果回调
    private ReleasableSendCallback sendCallback;

    public InputHandlerBase(MessageListPresenter messageList) {
        this.messageList = messageList;
    }

    /**
     * Each call replaces the stored callback, so release only reaches the most recently created
     * one.
     */
    public ReleasableSendCallback createSendCallback(int sendType) {
        sendCallback = new SendResultHandler(sendType, messageList);
        return sendCallback;
    }

    @Override
    public void release() {
        if (messageList != null) {
            messageList = null;
        }

        if (sendCallback != null) {
            sendCallback.release();
            sendCallback = null;
        }
    }
}
