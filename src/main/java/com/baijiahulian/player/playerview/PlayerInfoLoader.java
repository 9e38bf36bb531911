/*
 * Fetches a video's playback info and section lists through HTTP POST requests for one partner and
 * device uuid, parses the JSON replies with Gson, and reports each outcome through LoadCallback.
 * Each request takes its URL from a three-entry endpoint array chosen by endpointIndex.
 * loadVideoInfo posts the caller's token directly. loadSectionList first obtains a player token
 * through requestPlayerToken, which keeps it in cachedToken until cancel, and then posts for the
 * list synchronously. Every call is registered with this instance as owner so that cancel can drop
 * them all, and CDN entries pass through a deserializer that rewrites url from enc_url.
 */
package com.baijiahulian.player.playerview;

import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJFileLog;
import com.baijiahulian.player.bean.CDNInfo;
import com.baijiahulian.player.bean.SectionListData;
import com.baijiahulian.player.bean.VideoData;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.utils.TaskUtils;
import com.baijiahulian.player.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PlayerInfoLoader {
    /**
     * Token from the first successful requestPlayerToken, handed back by later calls without a
     * request and cleared by cancel; it is shared by all endpoint indices.
     */
    private String cachedToken;
    /**
     * Indexed by endpointIndex in the order TEST, BETA, then the base URL, so only 0 to 2 are
     * valid; PlayerPresenter.initPartner clamps its index into that range.
     */
    private final String[] playUrlEndpoints = new String[]{
            PlayerConstants.BASE_TEST_URL + "/vod/video/getPlayUrl",
            PlayerConstants.BASE_BETA_URL + "/vod/video/getPlayUrl",
            PlayerConstants.BASE_URL + "/vod/video/getPlayUrl"
    };
    @Deprecated
    private final String[] playListEndpoints = new String[]{
            PlayerConstants.BASE_TEST_URL + "/vod/video/getPlayList",
            PlayerConstants.BASE_BETA_URL + "/vod/video/getPlayList",
            PlayerConstants.BASE_URL + "/vod/video/getPlayList"
    };
    @Deprecated
    private final String[] playerTokenEndpoints = new String[]{
            PlayerConstants.BASE_TEST_URL + "/appapi/video/getPlayerToken",
            PlayerConstants.BASE_BETA_URL + "/appapi/video/getPlayerToken",
            PlayerConstants.BASE_URL + "/appapi/video/getPlayerToken"
    };
    /**
     * Every call below is executed with this loader as owner, which is what lets cancel() reach
     * them with one cancelCalls(this).
     */
    private BJNetRequestManager requestManager = null;
    private Gson gson;
    private long partnerId;
    private String uuid;
    private int encryptType;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Sent as the User-Agent header only by loadVideoInfo, where null becomes an empty string; the
     * token and section requests send a fixed header instead.
     */
    private String userAgent;

    /**
     * The Gson built here carries CdnInfoDeserializer, so every CDNInfo nested in VideoData is
     * normalised while fromJson runs.
     */
    public PlayerInfoLoader(long partnerId, String uuid, int encryptType) {
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setEnableLog(true).setUnCheckCertificate(false).build();
        requestManager = new BJNetRequestManager(networkClient);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(CDNInfo.class, new CdnInfoDeserializer());
        gson = builder.create();
        this.partnerId = partnerId;
        this.uuid = uuid;
        this.encryptType = encryptType;
    }

    /**
     * Clearing the token as well means the next requestPlayerToken goes back to the network
     * instead of reusing a token from before the cancel.
     */
    public void cancel() {
        requestManager.cancelCalls(this);
        cachedToken = null;
    }

    /**
     * Posts partner_id and uuid as a form; String.valueOf turns a null uuid into the text "null".
     */
    @Deprecated
    void requestPlayerToken(final int endpointIndex, final LoadCallback<String> callback) {
        Map<String, String> buildMap = new HashMap<>();
        buildMap.put("partner_id", String.valueOf(partnerId));
        buildMap.put("uuid", String.valueOf(uuid));

        // With a cached token, success is handed to a TaskUtils task and delivered from its
        // prepare() step; run() has nothing left to do, and no request is made.
        if (cachedToken != null) {
            TaskUtils.execute(new TaskUtils.Task() {
                @Override
                public void prepare() {
                    callback.onSuccess(cachedToken);
                }

                @Override
                public void run() {
                }
            });
            return;
        }

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", "android/videoplayer(1.7.1-snapshot)");
        BJRequestBody body = BJRequestBody.createWithFormEncode(buildMap);
        requestManager.newPostCall(playerTokenEndpoints[endpointIndex], body, headerMap)
                .executeAsync(this, new BJNetCallback() {
                    @Override
                    public void onFailure(HttpException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onResponse(BJResponse response) {
                        // Any exception while reading the body (not an object, no code, no
                        // data.token) is turned into an HttpException failure instead of escaping
                        // the network callback; here the callback is called directly, not through
                        // notifyFailure.
                        try {
                            if (response.isSuccessful()) {
                                String str = response.getResponseString();
                                JsonElement json = new JsonParser().parse(str);
                                JsonObject jsonObject = json.getAsJsonObject();
                                int code = jsonObject.get("code").getAsInt();
                                // A code of 0 marks success; any other code is reported together
                                // with the server's msg.
                                if (code == 0) {
                                    String token = jsonObject.get("data").getAsJsonObject().get("token").getAsString();
                                    cachedToken = token;
                                    callback.onSuccess(token);
                                } else {
                                    callback.onFailure(new HttpException(code, jsonObject.get("msg").getAsString()));
                                }
                            } else {
                                callback.onFailure(new HttpException(response));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(new HttpException(e));
                        }
                    }
                });
    }

    /**
     * Posts to getPlayUrl. sid is only added when sectionId is positive, and a null token is sent
     * as the text "null" because of String.valueOf.
     */
    public void loadVideoInfo(long videoId, long sectionId, final int endpointIndex, String token, final LoadCallback<VideoItem> callback) {
        final long loadVideoInfoStart = System.currentTimeMillis();
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("vid", String.valueOf(videoId));
        paramMap.put("client_type", "android");
        paramMap.put("token", String.valueOf(token));
        paramMap.put("ver", "2");
        paramMap.put("use_encrypt", String.valueOf(encryptType));

        if (sectionId > 0) {
            paramMap.put("sid", String.valueOf(sectionId));
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", getUserAgent() == null ? "" : getUserAgent());
        BJRequestBody body = BJRequestBody.createWithFormEncode(paramMap);

        requestManager.newPostCall(playUrlEndpoints[endpointIndex], body, headerMap).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                Log.e("onFailure", "code=" + e.getCode() + ", message=" + e.getMessage());
                int code = e.getCode();
                String message = e.getMessage();
                BJFileLog.e(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo onFailure code=" + code + ", message=" + message);
                // The original code and message go only to the logs; the callback gets the same
                // code with a fixed user-facing message.
                notifyFailure(callback, new HttpException(e.getCode(), "获取视频信息失败！"));
            }

            @Override
            public void onResponse(BJResponse response) {
                // Elapsed time from building the request to receiving the response, logged only.
                long loadInfoCost = System.currentTimeMillis() - loadVideoInfoStart;
                Log.i("PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + loadInfoCost);
                long cost = System.currentTimeMillis() - loadVideoInfoStart;
                BJFileLog.i(PlayerInfoLoader.class, "PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + cost);
                try {
                    if (response.isSuccessful()) {
                        String str = response.getResponseString();
                        Log.d("PlayerInfoLoader", "load videoInfo response str=" + str);
                        BJFileLog.d(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo response str=" + str);
                        // An empty body makes fromJson return null, so reading videoData.code
                        // throws and the catch below reports it as a failure.
                        VideoData videoData = gson.fromJson(str, VideoData.class);
                        if (videoData.code == 0) {
                            notifySuccess(callback, videoData.data);
                        } else {
                            Log.w("PlayerInfoLoader", "load videoInfo resp code is=" + videoData.code);
                            int code = videoData.code;
                            BJFileLog.w(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo resp code is=" + code);
                            HttpException e = new HttpException(videoData.code, videoData.msg);
                            notifyFailure(callback, e);
                        }
                    } else {
                        HttpException e = new HttpException(response);
                        notifyFailure(callback, e);
                    }
                } catch (Exception e) {
                    notifyFailure(callback, new HttpException(e));
                }
            }
        });
    }

    /**
     * Runs in two steps: get a player token, then post vid, sid and token for the list; a token
     * failure is forwarded unchanged and no list request is made.
     */
    public void loadSectionList(final long sectionId, final long videoId, final int endpointIndex, final LoadCallback<SectionListData.SectionList> callback) {
        requestPlayerToken(endpointIndex, new LoadCallback<String>() {
            @Override
            public void onSuccess(String token) {
                requestSections(token);
            }

            @Override
            public void onFailure(HttpException e) {
                notifyFailure(callback, e);
            }

            // Uses executeSync, so it blocks whichever thread delivered the token until the list
            // arrives; only the IOException from that call is caught here.
            public void requestSections(String token) {
                try {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("vid", String.valueOf(videoId));
                    paramMap.put("sid", String.valueOf(sectionId));
                    paramMap.put("token", token);
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("User-Agent", "android/videoplayer(1.7.1-snapshot)");
                    BJRequestBody body = BJRequestBody.createWithFormEncode(paramMap);
                    BJResponse response = requestManager.newPostCall(playListEndpoints[endpointIndex], body, headerMap).executeSync(PlayerInfoLoader.this);
                    if (response.isSuccessful()) {
                        String str = response.getResponseString();
                        SectionListData sectionData = gson.fromJson(str, SectionListData.class);
                        if (sectionData.code != 0) {
                            notifyFailure(callback, new HttpException(sectionData.code, sectionData.msg));
                        } else {
                            notifySuccess(callback, sectionData.data);
                        }
                    } else {
                        notifyFailure(callback, new HttpException(response));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyFailure(callback, new HttpException(e));
                }
            }
        });
    }

    /**
     * Takes a raw LoadCallback so both the video and the section paths can share it; delivery goes
     * through a TaskUtils task whose run() calls the callback.
     */
    private static void notifyFailure(final LoadCallback callback, final HttpException e) {
        TaskUtils.execute(new TaskUtils.Task() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static <T> void notifySuccess(final LoadCallback<T> callback, final T t) {
        TaskUtils.execute(new TaskUtils.Task() {
            @Override
            public void run() {
                callback.onSuccess(t);
            }
        });
    }

    /**
     * Registered for CDNInfo only, so it runs on every CDN entry that Gson meets inside a
     * response.
     */
    private static class CdnInfoDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseCdnInfo(json, typeOfT, context);
        }

        /**
         * Example: {"url":"a","enc_url":"X"} has url removed and replaced by Utils.decodeUrl("X"),
         * and enc_url is kept; an object without enc_url passes through untouched. The input
         * JsonObject is changed in place, and a fresh Gson without this adapter does the final
         * mapping so it does not call back into this deserializer.
         */
        public CDNInfo parseCdnInfo(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("enc_url")) {
                // 自动解决cdn返回url和enc_url都存在情况
                if (jsonObject.has("url")) {
                    jsonObject.remove("url");
                }
                jsonObject.addProperty("url", Utils.decodeUrl(jsonObject.get("enc_url").getAsString()));
            }
            return new Gson().fromJson(jsonObject, type);
        }
    }

    /**
     * Each request ends in exactly one of the two methods.
     */
    public interface LoadCallback<T> {
        void onSuccess(T t);

        void onFailure(HttpException e);
    }
}
