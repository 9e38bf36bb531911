package com.baijiahulian.player.playerview.report;

import android.content.Context;

import com.baijiahulian.player.bean.VideoItem;

/**
 * Play state kept for reporting: device uuid, user, video, definition, CDN, position, stalls and
 * errors. (No report server is reached from here.)
 */
public class PlayerUuidStore {
    private static String uuid;
    private final Context context;
    private String userId;
    private int userSource;
    private VideoItem videoItem;
    private int definition, rate, reportInterval, duration, position, bufferPercent, stalls, errors, width, height;
    private String cdn, cdnUrl, cdnIp;
    private long size;
    private boolean playing, completed, destroyed;

    public PlayerUuidStore(Context context) {
        this.context = context;
    }

    public static void setUuid(String value) {
        uuid = value;
    }

    public static String getUuid() {
        return uuid;
    }

    public void setUserInfo(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(String userId, int source) {
        this.userId = userId;
        this.userSource = source;
    }

    public void setVideoInfo(VideoItem videoItem, int definition, int rate, String cdn, long size) {
        this.videoItem = videoItem;
        this.definition = definition;
        this.rate = rate;
        this.cdn = cdn;
        this.size = size;
        completed = false;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public void onDefinitionChanged(int definition, long size) {
        this.definition = definition;
        this.size = size;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void onCdnSwitched(String cdn) {
        this.cdn = cdn;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public void setVideoRate(int rate) {
        this.rate = rate;
    }

    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    public void onBufferingBlock() {
        stalls++;
    }

    public void onCaton(String info) {
        stalls++;
    }

    public void onSeek(int position) {
        this.position = position;
    }

    public void onSeekComplete(int position) {
        this.position = position;
    }

    public void onVideoSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onTimeUpdate(int position) {
        this.position = position;
    }

    public void onComplete() {
        completed = true;
        playing = false;
    }

    public void onVideoPrepared(int duration) {
        this.duration = duration;
    }

    public void onError(int what, int extra) {
        errors++;
    }

    public void onStart() {
        playing = true;
    }

    public void onPause() {
        playing = false;
    }

    public void onStop() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        destroyed = true;
    }

    public int getStalls() {
        return stalls;
    }
}
