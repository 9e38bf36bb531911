/*
 * Connection callback that reacts only to errors by showing a short toast; connect and disconnect
 * events do nothing.
 */
package com.zenvabex.rongyunui.chat;

import android.content.Context;

import com.zenvabex.rongyunui.audio.ToastUtils;

public class NetworkErrorHandler implements ConnectionCallback {

    private Context context;

    public NetworkErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onError(int code) {
        // Code 1002 gets its own message, and every other code shares a second one.
        if (code == 1002) {
            ToastUtils.showShort(context, "网络出了点问题，过会儿再试试");
        } else {
            ToastUtils.showShort(context, "哎呀，网络连接不到了");
        }
    }

    @Override
    public void onDisconnected() {

    }
}
