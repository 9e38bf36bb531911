package com.ixtavan.player.playback.mocklive;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

/**
 * Player events of a playback room, passed on by MockLiveRoom to the screen.
 */
public interface OnPlayerListener {
    void onPlay(BJPlayerView playerView);

    void onPause(BJPlayerView playerView);

    void onUpdatePosition(BJPlayerView playerView, int position);

    void onError(BJPlayerView playerView, int code);

    void onSpeedUp(BJPlayerView playerView, float speed);

    void onPlayCompleted(BJPlayerView playerView, VideoItem videoItem, SectionItem sectionItem);

    void onSeekComplete(BJPlayerView playerView, int position);

    void onVideoInfoInitialized(BJPlayerView playerView, long duration, HttpException e);

    void onVideoPrepared(BJPlayerView playerView);

    void onVideoDefinition(BJPlayerView playerView, int definition);
}
