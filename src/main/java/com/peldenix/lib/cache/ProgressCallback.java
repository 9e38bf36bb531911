package com.peldenix.lib.cache;

import com.peldenix.lib.net.callback.ResponseCallback;

/**
 * 带上传进度的接口回调
 */
public interface ProgressCallback<T> extends ResponseCallback<T> {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
