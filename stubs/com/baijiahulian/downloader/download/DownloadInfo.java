// Stand-in for the video player SDK downloader: one download task
package com.baijiahulian.downloader.download;

public class DownloadInfo {
    public String key;
    public String url;
    public String targetPath;
    public long totalLength;
    public long downloadLength;
    public int videoId;
    public int definition;
    public String extraInfo;

    public String getKey() {
        return key;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }
}
