/*
 * Supplies local PDF files. fromAsset copies a bundled asset into the cache, while download
 * returns an existing cacheDir/pdf/ copy or fetches the URL with OkHttp and streams it there.
 * Results reach the caller through onFileReady, where null means failure. On a failed download the
 * partial file is deleted, so a later cache check cannot return half a file. The class has only
 * static members.
 */
package com.norvador.kkstudent.modules.pdf;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;

import com.peldenix.lib.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class PdfDownloader {

    private PdfDownloader() {
    }

    /**
     * Copies asset `name` to cacheDir/<name>-pdfview.pdf, truncating any earlier copy. For
     * example, "guide.pdf" is written to "guide.pdf-pdfview.pdf". It throws if the asset can't be
     * opened or written.
     */
    public static File fromAsset(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name + "-pdfview.pdf");
        copy(context.getAssets().open(name), file);
        return file;
    }

    /**
     * The cache key is fileName alone, not the URL. If cacheDir/pdf/<fileName> exists, the
     * callback runs synchronously on the caller's thread with no network call. Otherwise it runs
     * later on an OkHttp background thread. A new client is built on each call, with a 10 s
     * connect timeout and 50 s read/write timeouts.
     */
    public static void download(Context context, String url, String fileName, PdfFileCallback fileCallback) {
        final OkHttpClient httpDownloader = new OkHttpClient().newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(50L, TimeUnit.SECONDS)
                .writeTimeout(50L, TimeUnit.SECONDS)
                .build();

        // This is the same directory that both viewer activities empty on back.
        final String path = context.getCacheDir().getAbsolutePath() + "/pdf/";
        File file = new File(path, fileName);
        if (file.exists()) {
            fileCallback.onFileReady(file);
            return;
        }
        Request httpRequest = new Request.Builder()
                .url(url)
                .build();

        httpDownloader.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Fires when no response arrived at all, such as on a connect failure or timeout.
                // The caller gets null.
                LogUtils.error("pdf_loader", "pdf文件下载失败");
                fileCallback.onFileReady(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    // Non-2xx responses become an exception, so they share the delete-and-null
                    // path with stream errors.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length. It only feeds the
                    // progress log.
                    final long total = response.body().contentLength();
                    long sum = 0;
                    File dir = new File(path);
                    // Creates cacheDir/pdf/ on the first download. When the directory already
                    // exists, it returns false and nothing changes.
                    dir.mkdirs();
                    File file = new File(path, fileName);
                    if (!file.exists()) {
                        LogUtils.debug("mkdir", "call: " + file.createNewFile());
                    }
                    fos = new FileOutputStream(file);

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes received so far. For example, 1024 of 4096 bytes
                        // gives (int)(0.25 * 100) = 25. The value is only logged.
                        int progress = (int) (sum * 1.0f / total * 100);
                        LogUtils.debug("pdf_loader", "progress=" + progress);
                    }
                    fos.flush();
                    // 下载完成
                    LogUtils.debug("pdf_loader", "pdf文件下载成功");
                    // The callback runs after flush but before the finally block closes the
                    // streams.
                    fileCallback.onFileReady(file);
                } catch (Exception e) {
                    LogUtils.debug("pdf_loader", "pdf文件下载失败" + e.toString());
                    new File(path, fileName).delete(); // 未下载完的文件不留在缓存里
                    fileCallback.onFileReady(null);
                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output be closed.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Streams input into output in 1 KB chunks, creating or truncating the file. The nested
     * finally blocks close input even when opening output fails, and close output even if closing
     * input throws.
     */
    public static void copy(InputStream input, File output) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
