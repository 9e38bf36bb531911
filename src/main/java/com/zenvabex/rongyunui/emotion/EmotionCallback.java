/*
 * Reports that an operation finished, or that it failed with a message.
 */
package com.zenvabex.rongyunui.emotion;

public interface EmotionCallback {
    void onSuccess();

    void onFailure(String msg);
}
