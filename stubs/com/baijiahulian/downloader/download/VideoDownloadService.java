// Stand-in for the video player SDK downloader: the download service holder
package com.baijiahulian.downloader.download;

import android.content.Context;

public class VideoDownloadService {
    public static VideoDownloadManager DOWNLOAD_MANAGER;

    public static synchronized VideoDownloadManager getDownloadManager(Context context) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = VideoDownloadManager.getInstance();
        }
        return DOWNLOAD_MANAGER;
    }
}
