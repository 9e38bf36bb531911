// Stand-in for the video player SDK downloader: the task database holder (tasks are not persisted here)
package com.baijiahulian.downloader.download.db;

public class DownloadDBManager {
    public static DownloadDBManager INSTANCE;
}
