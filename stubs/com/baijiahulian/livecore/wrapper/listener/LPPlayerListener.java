// Stand-in for the live-room SDK (livecore): player stream listener
package com.baijiahulian.livecore.wrapper.listener;

public interface LPPlayerListener {
    void onPlayAudioSuccess(String streamId);

    void onPlayVideoSuccess(String streamId);

    void onPlayClose(String streamId);
}
