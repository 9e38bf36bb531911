/*
 * Generic asynchronous callback that delivers either a typed result or an error message.
 */
package com.zenvabex.rongyunui.chat;

public interface DataCallback<T> {

    void onResult(T result);

    void onError(String errMsg);
}
