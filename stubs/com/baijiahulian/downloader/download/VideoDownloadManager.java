// Stand-in for the video player SDK downloader: the video download manager: each task is a plain okhttp download into the target folder
package com.baijiahulian.downloader.download;

import com.baijiahulian.downloader.listener.DownloadListener;
import com.baijiahulian.downloader.request.GetRequest;
import com.baijiahulian.player.bean.PlayItem;
import com.baijiahulian.player.bean.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloadManager {
    public static VideoDownloadManager mInstance;
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final OkHttpClient client = new OkHttpClient();
    private String targetFolder;

    static synchronized VideoDownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoDownloadManager();
        }
        return mInstance;
    }

    public void initDownloadPartner(long partnerId, int deploy, int pro) {
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    private static PlayItem playItemOf(VideoItem item, int definition) {
        if (item == null || item.playInfo == null) {
            return null;
        }
        switch (definition) {
            case 0: return item.playInfo.low;
            case 1: return item.playInfo.high;
            case 2: return item.playInfo.superHD;
            case 3: return item.playInfo._720p;
            case 4: return item.playInfo._1080p;
            default: return null;
        }
    }

    public boolean hasThisDefinition(VideoItem item, int definition) {
        return playItemOf(item, definition) != null;
    }

    public String getDownloadUrl(VideoItem item, int definition) {
        PlayItem playItem = playItemOf(item, definition);
        return playItem == null || playItem.cdnList == null || playItem.cdnList.length == 0 ? null : playItem.cdnList[0].url;
    }

    public String getVideoDownloadKey(long videoId, int definition) {
        return videoId + "_" + definition;
    }

    /** Downloads the request's URL into path (or the target folder) under the key's name. */
    public void addVideoTask(String path, String key, final GetRequest request, final DownloadListener listener, int videoId,
                             int definition, int audio, String token, String extraTag) {
        final DownloadInfo info = new DownloadInfo();
        info.key = key;
        info.url = request.getUrl();
        info.videoId = videoId;
        info.definition = definition;
        info.extraInfo = extraTag;
        info.targetPath = new File(path != null ? path : targetFolder, key).getAbsolutePath();
        threadPool.execute(() -> {
            try (Response response = client.newCall(new Request.Builder().url(info.url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                info.totalLength = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.targetPath)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        info.downloadLength += n;
                        listener.onProgress(info);
                    }
                }
                listener.onFinish(info);
            } catch (Exception e) {
                listener.onError(info, e.getMessage(), e);
            }
        });
    }
}
