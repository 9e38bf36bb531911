// Stand-in for the video player SDK: the head/tail clip presenter
package com.baijiahulian.player.playerview;

import android.content.Context;

import com.baijiahulian.player.mediaplayer.IMediaPlayer;
import com.baijiahulian.player.videoview.BJVideoView;

/** Plays a head or tail clip in the ad video view and reports it to its listener. */
public class AdPlayerPresenter {
    public interface AdPlayListener {
        void onAdPlayFinish(int adType, boolean succ);

        void onAdWillPlay(int adType);

        void onAdPrepared(int adType);
    }

    private final AdPlayListener listener;
    private final BJVideoView videoView;
    private int adType;

    public AdPlayerPresenter(AdPlayListener listener, BJVideoView videoView) {
        this.listener = listener;
        this.videoView = videoView;
        videoView.setOnPreparedListener(mp -> listener.onAdPrepared(adType))
                .setOnWillPlayListener(mp -> listener.onAdWillPlay(adType))
                .setOnCompletionListener(mp -> listener.onAdPlayFinish(adType, true))
                .setOnErrorListener((IMediaPlayer mp, int what, int extra) -> {
                    listener.onAdPlayFinish(adType, false);
                    return true;
                });
    }

    public void initPartner(long partnerId) {
    }

    public void loadAdVideo(String url, boolean autoPlay, Context context, int adType, int position) {
        this.adType = adType;
        videoView.setAutoPlay(false);
        videoView.setVideoPath(url);
        if (autoPlay) {
            videoView.play(position);
        }
    }

    public int getAdPlayPosition() {
        return videoView.getCurrentPosition();
    }
}
