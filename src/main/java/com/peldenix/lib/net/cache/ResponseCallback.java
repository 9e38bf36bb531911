package com.peldenix.lib.net.cache;

/**
 * 同 {@link com.peldenix.lib.net.callback.ResponseCallback}
 */
public interface ResponseCallback<T> extends com.peldenix.lib.net.callback.ResponseCallback<T> {
}
