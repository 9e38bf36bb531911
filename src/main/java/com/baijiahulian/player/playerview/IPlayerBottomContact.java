package com.baijiahulian.player.playerview;

/**
 * Bottom controller of BJPlayerView (play/pause, seek bar).
 */
public interface IPlayerBottomContact {
    interface IPlayer {
        void playVideo();

        void pauseVideo();

        void seekVideo(int position);

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void switchOrientation();
    }

    interface BottomView {
        void onBind(IPlayer player);

        void setDuration(int duration);

        void setCurrentPosition(int position);

        void onBufferingUpdate(int percent);

        void setIsPlaying(boolean isPlaying);

        void setSeekBarDraggable(boolean draggable);

        void setOrientation(int orientation);
    }
}
