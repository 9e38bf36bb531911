package com.peldenix.lib.net.cache;

/**
 * 同 {@link com.peldenix.lib.net.callback.RequestCallbackDefaults}
 */
public class RequestCallbackDefaults extends com.peldenix.lib.net.callback.RequestCallbackDefaults {
}
