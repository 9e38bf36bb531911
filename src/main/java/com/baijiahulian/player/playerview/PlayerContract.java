package com.baijiahulian.player.playerview;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

/**
 * Player view and its presenter (PlayerPresenter).
 */
public interface PlayerContract {
    interface View {
        void onVideoLoaded(HttpException exception);

        void onVideoLoading();

        void start();

        void prepareAsync();

        void pause();
    }

    interface Presenter {
        void initPartner(long partnerId, String uuid, int defaultEndpoint, int encryptType);
        void setUserAgent(String userAgent);
        void setLocalUrl(String url);
        void setUserInfo(String uid);
        void setUserInfo(String uid, int source);
        void setVideo(long sectionId, long videoId, String token);
        void setVideo(long sectionId, long videoId, String token, int definition);
        void setCustomSectionList(SectionItem[] sectionItems);
        void playVideo();
        boolean isPlayLocalVideo();
        void pauseVideo();
        void loadSectionList(long sessionId);
        void setVideoDefinition(int videoDefinition);
        VideoItem getVideoItem();
        String getCdnUrl();
        SectionItem getNextSection();
        boolean switchCdn();
        void setPlaybackMode(int playbackMode);
        int getVideoDefinition();
        int getVideoRate();
        void setExtra(String extra);
        void onPrepared();
        void onBufferingUpdate(int percent);
        void onSeek(int percent);
        void onVideoSizeChanged(int width, int height);
        void onCompletion();
        void onVideoPrepared(int duration);
        void onError(int extra, int errorCode);
        void onStart();
        void setVideoRate(int rate);
        void onSeekComplete(int position);
        void onPause();
        void onDestroy();
        void onStop();
        void onTimeUpdate(int position);
    }
}
