package com.peldenix.lib.net.callback;

import java.io.File;

/**
 * 下载回调：进度按 (总大小, 已下载) 回调，完成时 onComplete / onDownloaded
 */
public abstract class DownloadCallback extends com.peldenix.lib.net.cache.DownloadCallback {

    @Override
    public abstract void onProgress(long total, long current);

    public void onDownloaded(File file) {
    }

    @Override
    public void onComplete(File file) {
        onDownloaded(file);
    }
}
