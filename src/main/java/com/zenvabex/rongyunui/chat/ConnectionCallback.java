/*
 * Receives connection outcomes: connected, failed with an integer code, or disconnected.
 */
package com.zenvabex.rongyunui.chat;

public interface ConnectionCallback {
    void onConnected();

    void onError(int code);

    void onDisconnected();
}
