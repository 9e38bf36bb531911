// Stand-in for the video player SDK: the media player interface and its listeners
package com.baijiahulian.player.mediaplayer;

public interface IMediaPlayer {
    long getDuration();

    boolean isPlaying();

    /** 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, -1 error. */
    int getPlayState();

    void release();

    interface OnBufferingBlockListener {
        void onBufferingBlock(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCatonListener {
        boolean onCaton(IMediaPlayer mp, String info);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnUpdatePlayPositionListener {
        void onUpdatePlayPosition(IMediaPlayer mp, long positionMs);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnWillPlayListener {
        void onWillPlay(IMediaPlayer mp);
    }
}
