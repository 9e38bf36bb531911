// Stand-in for the live-room SDK common network library: calls (post, download with progress, cancel by tag) handed on to okhttp
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BJNetRequestManager {
    private final BJNetworkClient client;
    private final List<Object[]> running = new ArrayList<>();

    public BJNetRequestManager(BJNetworkClient client) {
        this.client = client;
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).post(body.body);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return new BJNetCall(builder.build(), null, null);
    }

    /** target: a directory (the file is named after the URL's last path segment) or a file. */
    public BJNetCall newDownloadCall(String url, File target, String fileName) {
        return new BJNetCall(new Request.Builder().url(url).get().build(), target, fileName);
    }

    public void cancelCalls(Object tag) {
        synchronized (running) {
            for (Iterator<Object[]> it = running.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                if (entry[0] == tag) {
                    ((Call) entry[1]).cancel();
                    it.remove();
                }
            }
        }
    }

    private Call track(Object tag, Call call) {
        synchronized (running) {
            running.add(new Object[]{tag, call});
        }
        return call;
    }

    private void untrack(Call call) {
        synchronized (running) {
            for (Iterator<Object[]> it = running.iterator(); it.hasNext(); ) {
                if (it.next()[1] == call) {
                    it.remove();
                }
            }
        }
    }

    public class BJNetCall {
        private final Request request;
        private final File target;
        private final String fileName;

        BJNetCall(Request request, File target, String fileName) {
            this.request = request;
            this.target = target;
            this.fileName = fileName;
        }

        public BJResponse executeSync(Object tag) throws IOException {
            Call call = track(tag, client.okHttpClient.newCall(request));
            try {
                BJResponse response = new BJResponse(call.execute());
                response.getResponseString();
                return response;
            } finally {
                untrack(call);
            }
        }

        public void executeAsync(Object tag, final BJNetCallback callback) {
            track(tag, client.okHttpClient.newCall(request)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    untrack(call);
                    callback.onFailure(new HttpException(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    untrack(call);
                    callback.onResponse(new BJResponse(response));
                }
            });
        }

        public void executeAsync(Object tag, final BJDownloadCallback callback) {
            track(tag, client.okHttpClient.newCall(request)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    untrack(call);
                    callback.onFailure(new HttpException(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    untrack(call);
                    BJResponse bjResponse = new BJResponse(response);
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onFailure(new HttpException(bjResponse));
                        return;
                    }
                    File file = target;
                    if (target.isDirectory()) {
                        List<String> segments = request.url().pathSegments();
                        file = new File(target, fileName != null ? fileName : segments.get(segments.size() - 1));
                    }
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress(done, total < 0 ? done : total);
                        }
                    } catch (IOException e) {
                        file.delete();
                        callback.onFailure(new HttpException(e));
                        return;
                    }
                    callback.onDownloadFinish(bjResponse, file);
                }
            });
        }
    }
}
