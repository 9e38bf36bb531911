package com.peldenix.lib.net.callback;

/**
 * 文件下载/上传回调
 */
public interface FileCallback {

    interface Listener<T> extends ResponseCallback<T> {
        /** 已传输 current 字节，共 total 字节（未知时为 -1） */
        void onProgress(long current, long total);
    }
}
