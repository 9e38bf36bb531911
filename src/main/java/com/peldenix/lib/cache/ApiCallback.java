package com.peldenix.lib.cache;

import com.peldenix.lib.net.callback.ResponseCallback;

/**
 * 同 {@link ResponseCallback}
 */
public interface ApiCallback<T> extends ResponseCallback<T> {
}
