package com.baijiahulian.player.playerview;

import com.baijiahulian.player.bean.VideoItem;

/**
 * Center controller of BJPlayerView (loading, errors, slides, definitions).
 */
public interface IPlayerCenterContact {
    interface IPlayer {
        void start();

        void pause();

        void playVideo();

        void playVideo(int position);

        void pauseVideo();

        void seekVideo(int position);

        void prepareAsync();

        boolean isPlaying();

        boolean hasNext();

        void onPlaySection(int index);

        void switchOrientation();

        int getOrientation();

        void showTopAndBottom();

        void hideTopAndBottom();

        boolean onBackPressed();

        int getDuration();

        int getCurrentPosition();

        VideoItem getVideoItem();

        boolean isPlayLocalVideo();

        void setEnableNetWatcher(boolean flag);

        void setVideoDefinition(int definition);

        int getVideoDefinition();

        void setVideoRate(int rate);

        int getVideoRate();
    }

    interface CenterView {
        void onBind(IPlayer player);

        void onShow();

        void onHide();

        void showLoading(String message);

        void dismissLoading();

        void showProgressSlide(int delta);

        void showBrightnessSlide(int percent);

        void showVolumeSlide(int volume, int maxVolume);

        void showError(int code, String message);

        void showError(int what, int extra);

        void showWarning(String warn);

        boolean isDialogShowing();

        CenterViewStatus getStatus();

        void setOrientation(int orientation);

        boolean onBackTouch();

        void onVideoInfoLoaded(VideoItem videoItem);

        void updateDefinition();
    }
}
