/*
 * Playback room contract built on LiveRoom: media URLs, play, pause, seekTo and speedUp controls,
 * binding a player view and a listener, and enterRoom to launch the room.
 */
package com.ixtavan.player.playback;

import com.ixtavan.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.player.BJPlayerView;

import rx.Observable;

public interface PBRoom extends LiveRoom {
    String getAudioUrl();

    String getVideoUrl();

    boolean isPlaying();

    void play();

    void pause();

    void seekTo(int pos);

    /**
     * Emits video status as Boolean values through an RxJava stream.
     */
    Observable<Boolean> getObservableOfVideoStatus();

    void bindPlayerView(BJPlayerView bjPlayerView);

    void setOnPlayerListener(OnPlayerListener l);

    void enterRoom(LPLaunchListener launchListener);

    /**
     * 播放速度
     * */
    void speedUp(float speed);

	String getPackageSignalFile();
}
