package com.zenvabex.rongyunui.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页的刷新通知：消息发送成功后通知打开的聊天页重新加载
 */
public class ChatUiController {
    private static final ChatUiController instance = new ChatUiController();
    private final List<ConnectionListener> listeners = new ArrayList<>();

    public static ChatUiController getInstance() {
        return instance;
    }

    public void addConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void refreshMessages() {
        for (ConnectionListener listener : new ArrayList<>(listeners)) {
            listener.onConnected();
        }
    }

    public void release() {
        listeners.clear();
    }

    public interface ConnectionListener {
        void onConnected();
    }
}
