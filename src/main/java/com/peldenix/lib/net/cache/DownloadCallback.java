package com.peldenix.lib.net.cache;

import com.peldenix.lib.cache.AbstractDownloadCallback;

import java.io.File;

/**
 * 下载回调，完成时调用 onComplete
 */
public abstract class DownloadCallback extends AbstractDownloadCallback {

    public void onComplete(File file) {
    }

    @Override
    public void onFileDownloaded(File file) {
        onComplete(file);
    }
}
