/*
 * Sends live playback quality statistics to a remote endpoint with one blocking HTTP GET. It also
 * tells whether a URL contains one of three listed hosts. The public statLive unpacks a
 * PolyvPlaybackParam into the package-level statLive. That method builds the query string with a
 * millisecond timestamp, an MD5 signature and Base64-encoded session and custom parameters, then
 * hands it to sendHttpRequest. Failures are only logged, so callers get no result or error. The
 * calling thread waits for the connect and the response, up to 8 seconds each.
 */
package com.easefun.polyvsdk.live;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.live.video.PolyvPlaybackParam;

import java.net.HttpURLConnection;
import java.net.URL;

public class PolyvLiveVideoUtil {
    private static final String TAG = PolyvLiveVideoUtil.class.getSimpleName();

    /**
     * 上传直播播放的质量数据
     * @param param 直播参数
     * @param pd 播放时长 秒
     * @param sd 拖动累计卡顿的时间 秒
     */
    public static void statLive(@NonNull PolyvPlaybackParam param, int pd, int sd,
                                @NonNull String param1, @NonNull String param2,
                                @NonNull String param3, @NonNull String param4, @NonNull String param5) {
        // Besides the counters, this forwards the channel session id and the SDK name and version.
        // The QoS version becomes the User-Agent header.
        statLive(param.getPid(), param.uid, param.channelId, param.flow, pd, sd, param.channelSessionId, param1, param2, param3, param4, param5,
                param.polyv_live_android_sdk_name, param.polyv_live_android_version, param.polyv_live_qos_version);
    }

    public static boolean isTemporaryUrl(String url) {
        // A null URL is treated as not temporary rather than throwing.
        if (url == null) {
            return false;
        }
        // Matching on "//" plus the host accepts any scheme and any path after the host.
        return url.contains("//videolib.videocc.net") ||
                url.contains("//rflive.videocc.net") ||
                url.contains("//oss-live-1.videocc.net");
    }

    /**
     * http://rtas.videocc.net/v2/view?pid=用户ID&uid=观众编码&cid=频道ID&
     *                  flow=使用流量（单位：Byte）&pd=播放时长（单位：秒）&sd=拖动累计卡顿的时间（单位：秒）&
     *                  ts=时间戳&sign=&session_id=&pn=&pv=&param1=&param2=&param3=&param4=&param5=
     * @param flow 流量 byte
     * @param pd 播放时长 秒
     * @param sd 拖动累计卡顿的时间 秒
     */
    static void statLive(@NonNull String pid, @NonNull String uid, @NonNull String channelId,
                         long flow, int pd, int sd,
                         @NonNull String session, @NonNull String param1, @NonNull String param2,
                         @NonNull String param3, @NonNull String param4, @NonNull String param5,
                         String name, String version, String useragent) {

        // The sign is the MD5 of a fixed prefix followed by pid, channelId, flow and pd joined as
        // text. For example, flow 1024 and pd 30 append "102430". Only session_id and param1 to
        // param5 are Base64-encoded; the other values are inserted as given.
        String url = "http://rtas.videocc.net/v2/view?pid=" + pid +
                "&uid=" + uid +
                "&cid=" + channelId +
                "&flow=" + flow +
                "&pd=" + pd +
                "&sd=" + sd +
                "&ts=" + System.currentTimeMillis() +
                "&sign=" + PolyvSDKUtil.MD5("rtas.net" + pid + channelId + flow + pd) +
                "&session_id=" + base64Encoder(session) +
                "&pn=" + name +
                "&pv=" + version +
                "&param1=" + base64Encoder(param1) +
                "&param2=" + base64Encoder(param2) +
                "&param3=" + base64Encoder(param3) +
                "&param4=" + base64Encoder(param4) +
                "&param5=" + base64Encoder(param5);

        sendHttpRequest(url, useragent);
    }

    private static String base64Encoder(String str) {
        // Empty input is returned unchanged, so the parameter is sent with an empty value.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP keeps the output on one
        // line, so the text can sit in a query string.
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE|Base64.NO_WRAP);
    }

    private static void sendHttpRequest(String url, String useragent) {
        HttpURLConnection connection = null;
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection)urlObj.openConnection();
            // Connect and read each time out after 8000 ms.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("User-Agent", useragent);
            connection.connect();
            // Reading the response code forces the request to be sent and answered. The response
            // body is never read.
            int responseCode = connection.getResponseCode();
            Log.d(TAG, url + " responseCode = " + responseCode);
        } catch (Exception e) {
            // Every exception is caught and logged with its full message and never rethrown, so a
            // failed report does not disturb playback.
            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
