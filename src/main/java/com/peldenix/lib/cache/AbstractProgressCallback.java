/*
 * Base for result callbacks that also receive progress updates with a completion flag.
 */
package com.peldenix.lib.cache;

/**
 * 请求回调类
 */
public abstract class AbstractProgressCallback<T> implements ResultCallback {
	public abstract void onProgress(long currentBytes, long totalBytes, boolean done);
}
