/*
 * Drives a player view through loading and playing one video, which is either a local URL or a
 * remote video fetched through PlayerInfoLoader, and forwards playback events to PlayerUuidStore
 * for reporting. initPartner must run before remote playback or playVideo throws, and setVideo or
 * setLocalUrl reset per-video state before playVideo starts loading. The presenter is itself the
 * LoadCallback for video info: onVideoInfoLoaded picks a definition, resolves the PlayItem and
 * CDN, tells the report store and the view, and then pings the CDN host on a background thread to
 * report its IP. videoDefinition and cdnIndex hold the current choice and are read together by
 * getCurrentPlayItem, getCdnUrl and switchCdn.
 */
package com.baijiahulian.player.playerview;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJFileLog;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.CDNInfo;
import com.baijiahulian.player.bean.PlayItem;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.SectionListData;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.utils.Utils;
import com.baijiahulian.player.playerview.report.PlayerUuidStore;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.URI;

public class PlayerPresenter implements PlayerContract.Presenter, PlayerInfoLoader.LoadCallback {

    private PlayerContract.View view;
    private PlayerInfoLoader videoInfoLoader;
    private PlayerUuidStore reportStore;

    /**
     * Set by onPrepared and onVideoPrepared, and cleared by size changes, completion, definition
     * changes, clearPrepared and resetState; playVideo uses it to choose between start and
     * prepareAsync.
     */
    private boolean isPrepared = false;
    private boolean resetOnSwitch = false;
    private int videoDefinition = BJPlayerView.VIDEO_DEFINITION_STD;
    /**
     * When true, onVideoInfoLoaded keeps the caller's definition instead of taking the server
     * default.
     */
    private boolean definitionRequested = false;
    private int playbackMode = BJPlayerView.ORIGIN_VIDEO_PLAYER;
    /**
     * Position in the current PlayItem's cdnList; it goes back to 0 for a new video or a new
     * definition.
     */
    private int cdnIndex = 0;
    private int videoRate = 0;
    private int endpointIndex;

    private VideoItem videoItem;
    private String localUrl;
    private String token = null;
    private long sessionId;
    private long videoId;
    private long sectionId;
    private SectionItem[] customSectionList;
    private String userAgent;

    /**
     * Raw LoadCallback signature, so the result arrives as Object; this presenter is only passed
     * as the callback of loadVideoInfo, which delivers a VideoItem.
     */
    @Override
    public void onSuccess(Object o) {
        onVideoInfoLoaded((VideoItem) o);
    }

    public PlayerPresenter(PlayerContract.View view, PlayerUuidStore reportStore) {
        this.view = view;
        this.reportStore = reportStore;
    }

    /**
     * Clears per-video state only; endpoint, loader, playbackMode, customSectionList and userAgent
     * survive. The definition becomes VIDEO_DEFINITION_HIGH, so after any setVideo or setLocalUrl
     * the starting definition is HIGH, not the field's initial STD.
     */
    private void resetState() {
        this.videoDefinition = BJPlayerView.VIDEO_DEFINITION_HIGH;
        this.definitionRequested = false;
        this.cdnIndex = 0;
        this.videoRate = 0;
        this.sessionId = 0;

        this.videoId = 0;
        this.sectionId = 0;
        this.localUrl = null;
        this.isPrepared = false;
        this.videoItem = null;
        this.token = null;
    }

    @Override
    public void initPartner(long partnerId, String uuid, int defaultEndpoint, int encryptType) {
        // Clamps into the three endpoint arrays of PlayerInfoLoader, for example -1 to 0 and 5 to
        // 2.
        this.endpointIndex = Math.max(0, Math.min(2, defaultEndpoint));
        videoInfoLoader = new PlayerInfoLoader(partnerId, uuid, encryptType);
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        // If initPartner has not run yet, the value is only kept in the field.
        if (videoInfoLoader != null) {
            videoInfoLoader.setUserAgent(userAgent);
        }
    }

    @Override
    public void setLocalUrl(String url) {
        resetState();
        this.localUrl = url;
    }

    @Override
    public void setUserInfo(String uid) {
        reportStore.setUserInfo(uid);
    }

    @Override
    public void setUserInfo(String uid, int source) {
        reportStore.setUserInfo(uid, source);
    }

    @Override
    public synchronized void setVideo(long sectionId, long videoId, String token) {
        resetState();
        this.sectionId = sectionId;
        this.videoId = videoId;
        this.token = token;
    }

    @Override
    public synchronized void setVideo(long sectionId, long videoId, String token, int definition) {
        resetState();
        this.sectionId = sectionId;
        this.videoId = videoId;
        this.token = token;
        this.videoDefinition = definition;
        this.definitionRequested = true;
    }

    /**
     * Kept so that later loads use it, and applied at once when a video is already loaded; a null
     * error passed to onVideoLoaded signals success to the view.
     */
    @Override
    public void setCustomSectionList(SectionItem[] sectionItems) {
        this.customSectionList = sectionItems;
        if (videoItem != null) {
            videoItem.sectionList = sectionItems;
            view.onVideoLoaded(null);
        }
    }

    /**
     * Acts in stages: with no item yet, it builds the local item or requests remote info; once an
     * item exists, it starts playback if prepared and otherwise asks the view to prepare.
     */
    @Override
    public void playVideo() {
        if (videoItem == null) {
            // A local URL only counts when no remote videoId is set, and it needs no network
            // request.
            if (videoId == 0 && localUrl != null) {
                videoItem = createLocalVideoItem(localUrl);
                view.onVideoLoaded(null);
                reportStore.setVideoInfo(null, videoDefinition, videoRate, "unknown", 0L);
            } else if (videoId == 0) {
                view.onVideoLoaded(new HttpException(-1, "未找到相关视频"));
            } else {
                // Remote loading needs a loader from initPartner and a non-blank token; otherwise
                // it throws instead of reporting through the view.
                if (videoInfoLoader == null) {
                    throw new IllegalStateException("还未初始化合作方 ID");
                }
                if (token == null || token.trim().equals("")) {
                    throw new IllegalStateException("视频token不正确(当前值为null或空白字符串)");
                }

                // The result comes back asynchronously through onSuccess or onFailure of this
                // presenter.
                videoInfoLoader.loadVideoInfo(videoId, sectionId, endpointIndex, token, this);
                view.onVideoLoading();
            }
        } else if (isPrepared) {
            Log.d("PlayerPresenter", "is prepared will call start");
            BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "is prepared will call start");
            view.start();
        } else {
            Log.d("PlayerPresenter", "not prepared will call prepareAsync");
            BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "not prepared will call prepareAsync");
            view.prepareAsync();
        }
    }

    @Override
    public boolean isPlayLocalVideo() {
        // Uses videoId <= 0, while playVideo tests videoId == 0.
        return videoId <= 0 && localUrl != null;
    }

    @Override
    public void pauseVideo() {
        view.pause();
    }

    /**
     * The sessionId argument is passed as the section id, and failures are silently ignored; the
     * list is applied only if a video item is already loaded.
     */
    @Override
    public void loadSectionList(long sessionId) {
        if (videoInfoLoader == null) {
            throw new IllegalStateException("还未初始化合作方 ID");
        }

        videoInfoLoader.loadSectionList(sessionId, videoId, endpointIndex, new PlayerInfoLoader.LoadCallback<SectionListData.SectionList>() {
            @Override
            public void onSuccess(SectionListData.SectionList sections) {
                onSectionListLoaded(sections);
            }

            public void onSectionListLoaded(SectionListData.SectionList sections) {
                if (videoItem != null) {
                    videoItem.sectionList = sections.sectionList;
                    view.onVideoLoaded(null);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // do nothing.
            }
        });
    }

    public void setResetOnSwitch(boolean reset) {
        this.resetOnSwitch = reset;
    }

    @Override
    public void setVideoDefinition(int videoDefinition) {
        // Picking the current definition again is a no-op, so the CDN position and prepared state
        // survive.
        if (videoDefinition == this.videoDefinition) {
            return;
        }

        setResetOnSwitch(true);
        this.videoDefinition = videoDefinition;
        // A new definition has its own CDN list, so the index restarts, and clearing isPrepared
        // makes the next playVideo call prepareAsync; the reported size is that of the newly
        // resolved item, or 0 when there is none.
        this.cdnIndex = 0;
        this.isPrepared = false;
        PlayItem playItem = getCurrentPlayItem();
        reportStore.onDefinitionChanged(videoDefinition, playItem == null ? 0L : playItem.size);
    }

    @Override
    public VideoItem getVideoItem() {
        return videoItem;
    }

    @Override
    public String getCdnUrl() {
        if (videoItem == null) {
            return null;
        }

        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null || playItem.cdnList == null || playItem.cdnList.length == 0) {
            return null;
        }

        // The modulo keeps the index in range even if the list is shorter than cdnIndex; each call
        // also records the URL in the report store.
        CDNInfo cdnInfo = playItem.cdnList[cdnIndex % playItem.cdnList.length];
        if (cdnInfo != null) {
            reportStore.setCdnUrl(cdnInfo.url);
        }
        return cdnInfo != null ? cdnInfo.url : null;
    }

    /**
     * Returns the entry after the one whose videoId matches the loaded video; for example, with
     * three entries and a match at index 1 it returns index 2. A match on the last entry, no
     * match, or a list of fewer than two entries gives null.
     */
    @Override
    public SectionItem getNextSection() {
        if (videoItem == null || videoItem.sectionList == null || videoItem.sectionList.length <= 1) {
            return null;
        }

        for (int i = 0; i < videoItem.sectionList.length; i++) {
            if (videoItem.sectionList[i].videoId == videoItem.videoId) {
                if (i < videoItem.sectionList.length - 1) {
                    return videoItem.sectionList[i + 1];
                }
                break;
            }
        }

        return null;
    }

    @Override
    public boolean switchCdn() {
        if (videoItem == null) {
            return false;
        }

        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return false;
        }

        if (playItem.cdnList == null || playItem.cdnList.length == 0) {
            return false;
        }

        // Steps to the next CDN and wraps around. With 3 CDNs, index 0 becomes 1 and 1 becomes 2,
        // and both return true; index 2 becomes 0, which returns false but still resets cdnIndex.
        // With 1 CDN the index is unchanged and the method returns false.
        int index = (cdnIndex + 1) % playItem.cdnList.length;
        if (index == cdnIndex) {
            return false;
        }
        cdnIndex = index;
        if (cdnIndex == 0) {
            return false;
        }

        reportStore.onCdnSwitched(playItem.cdnList[cdnIndex].cdn);
        updateCdnIp();
        return true;
    }

    @Override
    public void setPlaybackMode(int playbackMode) {
        this.playbackMode = playbackMode;
    }

    @Override
    public int getVideoDefinition() {
        return videoDefinition;
    }

    @Override
    public int getVideoRate() {
        return videoRate;
    }

    @Override
    public void setExtra(String extra) {
    }

    /**
     * Maps videoDefinition to one PlayInfo field. When that field is null or the definition is
     * unknown, the first non-null of low, high, superHD, _720p, _1080p is used; for example, a
     * 1080p request with _1080p and low missing resolves to high. Returns null when no item is
     * loaded or no definition exists.
     */
    public PlayItem getCurrentPlayItem() {
        if (videoItem == null || videoItem.playInfo == null) {
            return null;
        }

        PlayItem playItem = null;
        if (videoDefinition == BJPlayerView.VIDEO_DEFINITION_STD) {
            playItem = videoItem.playInfo.low;
        } else if (videoDefinition == BJPlayerView.VIDEO_DEFINITION_HIGH) {
            playItem = videoItem.playInfo.high;
        } else if (videoDefinition == BJPlayerView.VIDEO_DEFINITION_SUPER) {
            playItem = videoItem.playInfo.superHD;
        } else if (videoDefinition == BJPlayerView.VIDEO_DEFINITION_720p) {
            playItem = videoItem.playInfo._720p;
        } else if (videoDefinition == BJPlayerView.VIDEO_DEFINITION_1080p) {
            playItem = videoItem.playInfo._1080p;
        }

        // fall back to the first available definition
        if (playItem == null) {
            if (videoItem.playInfo.low != null) {
                playItem = videoItem.playInfo.low;
            } else if (videoItem.playInfo.high != null) {
                playItem = videoItem.playInfo.high;
            } else if (videoItem.playInfo.superHD != null) {
                playItem = videoItem.playInfo.superHD;
            } else if (videoItem.playInfo._720p != null) {
                playItem = videoItem.playInfo._720p;
            } else if (videoItem.playInfo._1080p != null) {
                playItem = videoItem.playInfo._1080p;
            }
        }

        return playItem;
    }

    @Override
    public void onPrepared() {
        isPrepared = true;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        reportStore.onBufferingUpdate(percent);
    }

    @Override
    public void onSeek(int percent) {
        reportStore.onSeek(percent);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

        // A new size clears isPrepared, so a later playVideo goes through prepareAsync again.
        isPrepared = false;
        reportStore.onVideoSizeChanged(width, height);
    }

    @Override
    public void onCompletion() {
        isPrepared = false;
        reportStore.onComplete();
    }

    @Override
    public void onVideoPrepared(int duration) {

        isPrepared = true;
        reportStore.onVideoPrepared(duration);
    }

    @Override
    public void onError(int extra, int errorCode) {
        reportStore.onError(extra, errorCode);
    }

    @Override
    public void onStart() {
        reportStore.onStart();
    }

    @Override
    public void setVideoRate(int rate) {
        this.videoRate = rate;
        reportStore.setVideoRate(rate);
    }

    @Override
    public void onSeekComplete(int position) {
        reportStore.onSeekComplete(position);
    }

    @Override
    public void onPause() {
        reportStore.onPause();
    }

    /**
     * Cancels pending requests and drops the loader's cached token.
     */
    @Override
    public void onDestroy() {
        reportStore.onDestroy();

        if (videoInfoLoader != null) {
            videoInfoLoader.cancel();
        }
    }

    @Override
    public void onStop() {
        reportStore.onStop();
    }

    /**
     * Only low is filled, and getCurrentPlayItem falls back to low whatever the definition, so
     * getCdnUrl always yields the local path, with one CDN entry, and switchCdn returns false.
     */
    private VideoItem createLocalVideoItem(String localUrl) {
        VideoItem videoItem = new VideoItem();

        videoItem.videoId = Integer.MIN_VALUE;
        videoItem.videoInfo = new SectionItem();
        videoItem.videoInfo.videoId = videoItem.videoId;
        videoItem.videoInfo.title = localUrl;

        videoItem.playInfo = new VideoItem.PlayInfo();
        videoItem.playInfo.low = new PlayItem();
        videoItem.playInfo.low.cdnList = new CDNInfo[1];
        CDNInfo cdnInfo = new CDNInfo();
        cdnInfo.url = localUrl;
        videoItem.playInfo.low.cdnList[0] = cdnInfo;

        return videoItem;
    }

    /**
     * Called for video info load failures, including the fixed-message failure for network errors.
     */
    @Override
    public void onFailure(HttpException e) {
        view.onVideoLoaded(e);

        Log.e("PlayerPresenter", "load video info failure " + e.getMessage());
        String message = e.getMessage();
        BJFileLog.e(PlayerPresenter.class, "PlayerPresenter", "load video info failure " + message);
    }

    /**
     * Synchronized with setVideo, so a response for a video that has since been replaced is
     * dropped by the videoId check instead of overwriting the newer state.
     */
    public synchronized void onVideoInfoLoaded(VideoItem videoItem) {
        if (videoId != videoItem.videoId) {
            Log.w("PlayerPresenter", "videoId not match");
            return;
        }
        this.videoItem = videoItem;
        // The definition comes from the server's vod default in the origin player mode and from
        // the playback default in other modes, unless the caller already requested one.
        if (definitionRequested) {
            // keep the definition requested by the caller
        } else if (playbackMode == BJPlayerView.ORIGIN_VIDEO_PLAYER) {
            this.videoDefinition = Utils.getVideoDefinitionFromString(videoItem.vodDefaultDefinition);
        } else {
            this.videoDefinition = Utils.getVideoDefinitionFromString(videoItem.playbackDefDefinition);
        }
        PlayItem playItem = getCurrentPlayItem();
        // A video with no playable definition or no CDN is reported to the view as a failure with
        // code -1.
        if (playItem == null || playItem.cdnList == null || playItem.cdnList.length == 0) {
            view.onVideoLoaded(new HttpException(-1, ""));
            return;
        }

        // cdnIndex is 0 here after resetState, so the first CDN is the one reported.
        String cdn = String.valueOf(playItem.cdnList[cdnIndex].cdn);
        reportStore.setVideoInfo(this.videoItem, videoDefinition, videoRate, cdn, playItem.size);
        reportStore.setReportInterval(videoItem.reportInterval);
        // A custom list set earlier replaces the server's section list.
        if (customSectionList != null) {
            this.videoItem.sectionList = customSectionList;
        }
        // 更新为加载成功
        view.onVideoLoaded(null);
        // Runs after the view is told, so the ping does not hold up the load notification.
        updateCdnIp();
    }

    public void onBufferingBlock() {
        reportStore.onBufferingBlock();
    }

    public void onCaton(String info) {
        reportStore.onCaton(info);
    }

    /**
     * Reports a stall with no detail text, unlike onCaton.
     */
    public void reportCaton() {
        reportStore.onCaton(null);
    }

    @Override
    public void onTimeUpdate(int position) {
        reportStore.onTimeUpdate(position);
    }

    public void clearPrepared() {
        this.isPrepared = false;
    }

    /**
     * Skipped for local playback and when no CDN URL resolves. The host is taken from the URL and
     * pinged on a new thread; a malformed URL or a ping error is caught and only logged.
     */
    private void updateCdnIp() {
        if (isPlayLocalVideo()) {
            return;
        }

        final String cdnUrl = getCdnUrl();
        if (cdnUrl == null) {
            return;
        }

        // resolve the ip of the cdn host by pinging it off the main thread
        new Thread() {
            @Override
            public void run() {
                try {

                    final String hostname = new URI(cdnUrl).getHost();
                    // A URL without a host part, such as a bare path, stops here without pinging.
                    if (TextUtils.isEmpty(hostname)) {
                        Log.w("PlayerPresenter", "the host of cdn is empty");
                        String message = "the host of cdn is empty";
                        BJFileLog.w(PlayerPresenter.class, "PlayerPresenter", message);
                        return;
                    }

                    final Ping pinger = Ping.onAddress(hostname);
                    pinger.b(50).a(3000).c(3).doPing(new Ping.PingListener() {
                        @Override
                        public void onResult(PingResult pingResult) {
                            if (pingResult.a() && !pingResult.b() && pingResult.getAddress() != null) {

                                // Only a non-empty textual address is reported as the CDN IP;
                                // other ping results are just logged.
                                String cdnIp = pingResult.getAddress().getHostAddress();
                                if (!TextUtils.isEmpty(cdnIp)) {
                                    reportStore.setCdnIp(cdnIp);
                                    String message = "update cdn ip=" + cdnIp;
                                    BJFileLog.i(PlayerPresenter.class, "PlayerPresenter", message);
                                }
                                pinger.a();
                            } else {
                                Log.d("PlayerPresenter", pingResult.toString());
                                BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", pingResult.toString());
                            }
                        }

                        @Override
                        public void onFinished(PingStats pingStats) {

                        }
                    });

                } catch (Exception e) {
                    Log.w("PlayerPresenter", "ping cdn host failed " + e.getMessage());
                    String message = e.getMessage();
                    BJFileLog.w(PlayerPresenter.class, "PlayerPresenter", "ping cdn host failed " + message);
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
