package com.peldenix.lib.network.callback;

/**
 * 接口回调（onReqSuccess/onReqFailed 命名）
 */
public interface ResultCallback<T> {
    void onReqSuccess(T response);

    void onReqFailed(int code, String msg);
}
