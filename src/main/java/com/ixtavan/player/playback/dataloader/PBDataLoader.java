/*
 * Fetches playback room info and expression info by form-encoded POST, and downloads signal files
 * to disk, all through one BJNetRequestManager. Every outcome is routed through onResponse or
 * onFailure, which hand the result to DispatchAsync with an empty background step, so the
 * LoadCallback fires from runOnMainThread. The urlIndex argument picks one of three endpoints from
 * the host arrays. A request token and a User-Agent string can be set at any time, and they are
 * read when the next request is built.
 */
package com.ixtavan.player.playback.dataloader;

import android.text.TextUtils;

import com.ixtavan.player.playback.bean.Data;
import com.ixtavan.player.playback.bean.ExpressionBean;
import com.ixtavan.player.playback.bean.PBRoomData;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class PBDataLoader {
    private String mRequestToken;
    private BJNetRequestManager mRequestManager;

    /**
     * urlIndex 0, 1 or 2 selects an entry; any other value throws ArrayIndexOutOfBoundsException
     * before a request is made.
     */
    private final String[] emojiHost = {
            "https://test-api.playback.example/appapi/playback/getExpressionInfo",
            "https://beta-api.playback.example/appapi/playback/getExpressionInfo",
            PlaybackConstants.BASE_URL + "/appapi/playback/getExpressionInfo"};

    /**
     * Built per instance from PlaybackConstants.BASE_URL, so changing that constant affects only
     * loaders created afterwards.
     */
    private final String[] host = {
            "https://test-api.playback.example/appapi/playback/getPlayInfo",
            "https://beta-api.playback.example/appapi/playback/getPlayInfo",
            PlaybackConstants.BASE_URL + "/appapi/playback/getPlayInfo"};

    private String uaString;

    public String getUaString() {
        return uaString;
    }

    public void setUaString(String uaString) {
        this.uaString = uaString;
    }

    public PBDataLoader(String requestToken) {
        mRequestToken = requestToken;
        // Logging is off, and passing false to setUnCheckCertificate leaves certificate checking
        // on.
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .setUnCheckCertificate(false)
                .build();
        mRequestManager = new BJNetRequestManager(networkClient);
    }

    public PBDataLoader() {
        // With no token given, the token parameter is sent as an empty string until
        // setRequestToken is called.
        this("");
    }

    public void setRequestToken(String requestToken) {
        mRequestToken = requestToken;
    }

    public String getRequestToken() {
        return mRequestToken;
    }

    public void downloadSignalFile(String url, File targetDir, final LoadCallback<File> callback) {
        // Download progress is ignored; the finished file or the wrapped error is delivered once
        // through the shared dispatch helpers.
        mRequestManager.newDownloadCall(url, targetDir, null)
                .executeAsync(this, new BJDownloadCallback() {
                    @Override
                    public void onProgress(long numberOfBytes, long totalNumberOfBytes) {

                    }

                    @Override
                    public void onDownloadFinish(BJResponse response, File resultFile) {
                        PBDataLoader.this.onResponse(resultFile, callback);
                    }

                    @Override
                    public void onFailure(HttpException exception) {
                        PBDataLoader.this.onFailure(wrapError(exception), callback);
                    }
                });
    }


    /**
     * Only a successful, non-empty response reaches onSuccess. An unsuccessful or empty
     * response, or an IOException while reading it, is reported through onFailure.
     */
    public void getEmojiInfo(int urlIndex, String roomId, final LoadCallback<ExpressionBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", roomId);
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        // A null User-Agent is sent as an empty header value rather than being left out.
        headers.put("User-Agent", (getUaString() == null) ? "" : getUaString());
        mRequestManager.newPostCall(emojiHost[urlIndex], requestBody, headers)
                .executeAsync(this, new BJNetCallback() {
                    @Override
                    public void onFailure(HttpException exception) {
                        PBDataLoader.this.onFailure(wrapError(exception), callback);
                    }

                    @Override
                    public void onResponse(BJResponse response) {
                        if (response != null && response.isSuccessful()) {
                            try {
                                String content = response.getResponseString();
                                if (!TextUtils.isEmpty(content)) {
                                    ExpressionBean emojiInfo = new Gson().fromJson(content, ExpressionBean.class);
                                    PBDataLoader.this.onResponse(emojiInfo, callback);
                                    return;
                                }
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();

                            }
                        }
                        PBDataLoader.this.onFailure(new LPError(response == null ? -1 : response.code(), "请求失败"), callback);
                    }
                });

    }

    public void loadRoomInfo(String roomId, long sessionId, int urlIndex, final LoadCallback<PBRoomData> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", roomId);
        // A negative sessionId, such as -1, leaves session_id out of the request entirely, while 0
        // and above are sent as decimal strings.
        if (sessionId >= 0) {
            params.put("session_id", String.valueOf(sessionId));
        }
        params.put("token", mRequestToken);
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(2));
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", (getUaString() == null) ? "" : getUaString());
        mRequestManager.newPostCall(host[urlIndex], requestBody, headers)
                .executeAsync(this, new BJNetCallback() {
                    @Override
                    public void onFailure(HttpException exception) {
                        PBDataLoader.this.onFailure(wrapError(exception), callback);
                    }

                    @Override
                    public void onResponse(BJResponse response) {
                        try {
                            // A response code of 0 means success and hands roomData to the
                            // callback; any other code becomes an LPError carrying the server's
                            // code and message.
                            Data data = LPJsonUtils.parseString(response.getResponseString(), Data.class);
                            if (data == null) {
                                PBDataLoader.this.onFailure(new LPError(response.code(), "请求失败"), callback);
                            } else if (data.code == 0) {
                                PBDataLoader.this.onResponse(data.roomData, callback);
                            } else {
                                PBDataLoader.this.onFailure(new LPError(data.code, data.message), callback);
                            }
                        } catch (IOException e) {
                            // A read timeout gets a fixed connection-timeout message, and other
                            // IOExceptions keep their own message; both carry the HTTP status
                            // code.
                            if (e instanceof SocketTimeoutException) {
                                PBDataLoader.this.onFailure(new LPError(response.code(), "连接超时"), callback);
                            } else {
                                PBDataLoader.this.onFailure(new LPError(response.code(), e.getMessage()), callback);
                            }
                        } catch (RuntimeException e) {
                            PBDataLoader.this.onFailure(new LPError(response.code(), e.getMessage()), callback);
                        }
                    }
                });
    }

    /**
     * A null callback is skipped; the error still passes through DispatchAsync, so delivery is
     * never synchronous with the network callback.
     */
    private <T> void onFailure(final LPError error, final LoadCallback<T> callback) {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchCallback() {
            @Override
            public void runOnMainThread() {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void runInBackground() {

            }
        });
    }

    /**
     * Mirrors onFailure for results, with the same null-callback and dispatch behaviour.
     */
    private <T> void onResponse(final T data, final LoadCallback<T> callback) {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchCallback() {
            @Override
            public void runOnMainThread() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void runInBackground() {

            }
        });
    }

    /**
     * No response together with code -1 is treated as lost connectivity and gets a fixed "please
     * check the network connection" message; a code such as 500 with a response keeps the
     * exception's own message.
     */
    private LPError wrapError(HttpException exception) {
        LPError error;
        if (exception.getResponse() == null && exception.getCode() == -1) {
            error = new LPError(exception.getCode(), "请检查网络连接");
        } else {
            error = new LPError(exception.getCode(), exception.getMessage());
        }
        return error;
    }

    /**
     * Each request reaches at most one of these methods, and only through onResponse or onFailure
     * above.
     */
    public interface LoadCallback<T> {
        void onSuccess(T data);

        void onFailure(LPError error);
    }

}
