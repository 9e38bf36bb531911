// Stand-in for the video player SDK: the video view, with a playback clock for a player (see the class comment)
package com.baijiahulian.player.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.baijiahulian.player.mediaplayer.IJKMediaPlayer;
import com.baijiahulian.player.mediaplayer.IMediaPlayer;

/**
 * A video view whose player is a playback clock (IJKMediaPlayer); child 0 is its (blank) surface.
 * Positions and durations are in seconds here and from the media player, in milliseconds on the position listener.
 */
public class BJVideoView extends FrameLayout implements IJKMediaPlayer.Listeners {
    private IJKMediaPlayer mediaPlayer;
    private String path;
    private boolean autoPlay = true;
    private int playerType;
    private int aspectRatio;
    private float videoRate = 1f;
    private IMediaPlayer.OnBufferingBlockListener onBufferingBlockListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnCatonListener onCatonListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnUpdatePlayPositionListener onUpdatePlayPositionListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IMediaPlayer.OnWillPlayListener onWillPlayListener;

    public BJVideoView(Context context) {
        this(context, null);
    }

    public BJVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BJVideoView setOnBufferingBlockListener(IMediaPlayer.OnBufferingBlockListener l) {
        onBufferingBlockListener = l;
        return this;
    }

    public BJVideoView setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
        return this;
    }

    public BJVideoView setOnCatonListener(IMediaPlayer.OnCatonListener l) {
        onCatonListener = l;
        return this;
    }

    public BJVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
        return this;
    }

    public BJVideoView setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
        return this;
    }

    public BJVideoView setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
        return this;
    }

    public BJVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
        return this;
    }

    public BJVideoView setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
        return this;
    }

    public BJVideoView setOnUpdatePlayPositionListener(IMediaPlayer.OnUpdatePlayPositionListener l) {
        onUpdatePlayPositionListener = l;
        return this;
    }

    public BJVideoView setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
        return this;
    }

    public BJVideoView setOnWillPlayListener(IMediaPlayer.OnWillPlayListener l) {
        onWillPlayListener = l;
        return this;
    }

    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IJKMediaPlayer(this);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Sets the stream; it is prepared and started at once when auto-play is on. The stream already set keeps playing. */
    public void setVideoPath(String path) {
        initPlayer();
        if (path != null && path.equals(this.path) && mediaPlayer.getPlayState() >= 2) {
            return;
        }
        this.path = path;
        mediaPlayer.setDataSource(path);
        mediaPlayer.setRate(videoRate);
        if (autoPlay) {
            mediaPlayer.prepareAsync(0, true);
        }
    }

    /** Prepares the stream set last and plays it from position (seconds). */
    public void play(int position) {
        initPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.setRate(videoRate);
        mediaPlayer.prepareAsync(Math.max(0, position) * 1000L, true);
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.getPlayState() == 0 && path != null) {
            mediaPlayer.prepareAsync(0, true);
        } else {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(Math.max(0, position) * 1000L);
        }
    }

    public void setVideoRate(float rate) {
        videoRate = rate;
        if (mediaPlayer != null) {
            mediaPlayer.setRate(rate);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : (int) (mediaPlayer.getCurrentPositionMs() / 1000);
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void close() {
        stopPlayback();
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void prepared(IJKMediaPlayer mp) {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(mp, 100);
        }
    }

    @Override
    public void willPlay(IJKMediaPlayer mp) {
        if (onWillPlayListener != null) {
            onWillPlayListener.onWillPlay(mp);
        }
    }

    @Override
    public void position(IJKMediaPlayer mp, long positionMs) {
        if (onUpdatePlayPositionListener != null) {
            onUpdatePlayPositionListener.onUpdatePlayPosition(mp, positionMs);
        }
    }

    @Override
    public void seekComplete(IJKMediaPlayer mp) {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(mp);
        }
    }

    @Override
    public void completion(IJKMediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public void error(IJKMediaPlayer mp, int what, int extra) {
        if (onErrorListener != null) {
            onErrorListener.onError(mp, what, extra);
        }
    }
}
