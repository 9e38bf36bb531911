package com.peldenix.lib.net.callback;

/**
 * 同 {@link ResponseCallback}
 */
public interface StringCallback<T> extends ResponseCallback<T> {
}
