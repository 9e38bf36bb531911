/*
 * Holds one lazily created OkHttpClient and an application context for the downloader, derives a
 * local file name for a download response, and deletes downloaded files. getNetFileName prefers
 * the Content-Disposition header, falls back to the URL's last path segment and always adds a
 * "bj_" prefix.
 */
package com.baijiahulian.downloader;

import okhttp3.Response;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Http下载客户端
 */
@Deprecated
public class DownloadClient {
    private static OkHttpClient sInstance;
    private static Context context;

    private DownloadClient() {
    }

    /**
     * Synchronized so concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClient();
        }
        return sInstance;
    }

    public static void init(Context mContext) {
        context = mContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getNetFileName(Response response, String url) {
        String filename = getHeaderFileName(response);
        if (TextUtils.isEmpty(filename)) {
            filename = getUrlFileName(url);
        }
        return "bj_" + (TextUtils.isEmpty(filename) ? "nofilename" : filename);
    }

    /**
     * Takes the text after "filename=" up to the next ';' or the end, strips quotes and any
     * directory part; e.g. attachment; filename="a/b.mp4" gives "b.mp4". Returns null when the
     * header or the marker is absent.
     */
    private static String getHeaderFileName(Response response) {
        String contentDisposition = response.header("Content-Disposition");
        if (contentDisposition != null) {
            String fileNameFlag = "filename=";
            int position = contentDisposition.indexOf(fileNameFlag);
            if (position != -1) {
                int start = position + fileNameFlag.length();
                int end = contentDisposition.indexOf(';', start);
                String fileName = contentDisposition.substring(start, end == -1 ? contentDisposition.length() : end).trim().replaceAll("\"", "");
                return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            }
        }
        return null;
    }

    private static String getUrlFileName(String url) {
        int position = url.lastIndexOf('?');
        if (position > 1) {
            return url.substring(url.lastIndexOf('/', position) + 1, position);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Returns true when there is nothing to delete (empty path or no file) and false for
     * directories; a file is renamed to its path plus the current millis and the renamed file is
     * deleted, so a failed rename also yields false.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            File newFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(newFile);
            return newFile.delete();
        }
        return false;
    }
}
