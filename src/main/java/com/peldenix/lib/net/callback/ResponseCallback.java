package com.peldenix.lib.net.callback;

/**
 * 接口回调：成功时交回服务器返回的内容，失败时交回错误码（-1001 无网络）与信息
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(int code, String msg);
}
