// Stand-in for the Polyv video SDK: the video view, a playback clock (see the class comment)
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baijiahulian.player.mediaplayer.IJKMediaPlayer;
import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.*;

/**
 * No decoder and no video service here: the video id is played by a playback clock (no known
 * duration), with the player events, the buffering indicator, volume, brightness and the swipe and
 * tap gestures handed to the listeners. Adverts, teasers, questions and subtitles stay off.
 */
public class PolyvVideoView extends FrameLayout implements PolyvVideoViewListenerEvent, IJKMediaPlayer.Listeners {
    private final IJKMediaPlayer player = new IJKMediaPlayer(this);
    private final GestureDetector gestureDetector;
    private IPolyvOnPreparedListener2 onPrepared;
    private IPolyvOnInfoListener2 onInfo;
    private IPolyvOnErrorListener2 onError;
    private IPolyvOnCompletionListener2 onCompletion;
    private IPolyvOnVideoPlayErrorListener2 onPlayError;
    private IPolyvOnGestureListener leftUp, leftDown, rightUp, rightDown, swipeLeft, swipeRight, click, lastGesture;
    private View bufferingIndicator, mediaController;
    private boolean needGesture, autoContinue;
    private String vid;

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (click != null) {
                    click.callback(true, true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                IPolyvOnGestureListener l;
                if (Math.abs(dx) > Math.abs(dy)) {
                    l = dx > 0 ? swipeLeft : swipeRight;
                } else if (e1.getX() < getWidth() / 2f) {
                    l = dy > 0 ? leftUp : leftDown;
                } else {
                    l = dy > 0 ? rightUp : rightDown;
                }
                if (l != null) {
                    l.callback(true, false);
                }
                lastGesture = l;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGesture) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && lastGesture != null) {
            lastGesture.callback(false, true);
            lastGesture = null;
        }
        return true;
    }

    public void setVid(String vid) {
        this.vid = vid;
        player.setDataSource(vid);
        setPlayerBufferingViewVisibility(VISIBLE);
        player.prepareAsync(0, true);
    }

    public void start() {
        if (player.getPlayState() == 0 && vid != null) {
            player.prepareAsync(0, true);
        } else {
            player.start();
        }
    }

    public void pause() {
        player.pause();
    }

    public void pause(boolean fromUser) {
        player.pause();
    }

    public void seekTo(int ms) {
        player.seekTo(ms);
    }

    public void release() {
        player.release();
    }

    public void destroy() {
        player.release();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPositionMs();
    }

    public int getDuration() {
        return (int) player.getDurationMs();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isCompletedState() {
        return player.getPlayState() == 5;
    }

    public boolean isInPlaybackState() {
        return player.getPlayState() >= 2;
    }

    public int getBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        return b < 0 ? 50 : (int) (b * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(100, brightness)) / 100f;
        activity.getWindow().setAttributes(lp);
    }

    private AudioManager audio() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        AudioManager am = audio();
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / Math.max(1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public void setVolume(int volume) {
        AudioManager am = audio();
        int v = Math.max(0, Math.min(100, volume)) * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
        am.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
    }

    public void setMediaController(View controller) {
        mediaController = controller;
    }

    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView view) {
        view.hide();
    }

    public void setPlayerBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setPlayerBufferingViewVisibility(int visibility) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(visibility);
        }
    }

    public void setMarqueeView(PolyvMarqueeView view, PolyvMarqueeItem item) {
        view.show(item);
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenMarquee(boolean open) {
    }

    public void setOpenPreload(boolean open, int count) {
    }

    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    public void setNeedGestureDetector(boolean need) {
        needGesture = need;
    }

    public void clearGestureInfo() {
        lastGesture = null;
    }

    public void onActivityResume() {
        if (autoContinue) {
            player.start();
        }
    }

    /** Pauses; answers whether it was playing. */
    public boolean onActivityStop() {
        boolean playing = player.isPlaying();
        player.pause();
        return playing;
    }

    @Override
    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        onPrepared = l;
    }

    @Override
    public void setOnInfoListener(IPolyvOnInfoListener2 l) {
        onInfo = l;
    }

    @Override
    public void setOnErrorListener(IPolyvOnErrorListener2 l) {
        onError = l;
    }

    @Override
    public void setOnCompletionListener(IPolyvOnCompletionListener2 l) {
        onCompletion = l;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 l) {
        onPlayError = l;
    }

    public void setOnPreloadPlayListener(IPolyvOnPreloadPlayListener l) {
    }

    public void setOnVideoStatusListener(IPolyvOnVideoStatusListener l) {
    }

    public void setOnAdvertisementOutListener(IPolyvOnAdvertisementOutListener2 l) {
    }

    public void setOnAdvertisementCountDownListener(IPolyvOnAdvertisementCountDownListener l) {
    }

    public void setOnAdvertisementEventListener(IPolyvOnAdvertisementEventListener2 l) {
    }

    public void setOnQuestionOutListener(IPolyvOnQuestionOutListener2 l) {
    }

    public void setOnQuestionAnswerTipsListener(IPolyvOnQuestionAnswerTipsListener l) {
    }

    public void setOnTeaserOutListener(IPolyvOnTeaserOutListener l) {
    }

    public void setOnTeaserCountDownListener(IPolyvOnTeaserCountDownListener l) {
    }

    public void setOnVideoSRTListener(IPolyvOnVideoSRTListener l) {
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureListener l) {
        leftUp = l;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureListener l) {
        leftDown = l;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureListener l) {
        rightUp = l;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureListener l) {
        rightDown = l;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureListener l) {
        swipeLeft = l;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureListener l) {
        swipeRight = l;
    }

    public void setOnGestureClickListener(IPolyvOnGestureListener l) {
        click = l;
    }

    @Override
    public void prepared(IJKMediaPlayer mp) {
        setPlayerBufferingViewVisibility(GONE);
        if (onPrepared != null) {
            onPrepared.onPrepared();
        }
    }

    @Override
    public void willPlay(IJKMediaPlayer mp) {
        if (onInfo != null) {
            onInfo.onInfo(3, 0);
        }
    }

    @Override
    public void position(IJKMediaPlayer mp, long positionMs) {
    }

    @Override
    public void seekComplete(IJKMediaPlayer mp) {
    }

    @Override
    public void completion(IJKMediaPlayer mp) {
        if (onCompletion != null) {
            onCompletion.onCompletion();
        }
    }

    @Override
    public void error(IJKMediaPlayer mp, int what, int extra) {
        setPlayerBufferingViewVisibility(GONE);
        boolean handled = onPlayError != null && onPlayError.onVideoPlayError(what);
        if (!handled && onError != null) {
            onError.onError();
        }
    }
}
