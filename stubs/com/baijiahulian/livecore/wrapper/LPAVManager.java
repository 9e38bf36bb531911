// Stand-in for the live-room SDK (livecore): the audio/video manager interface
package com.baijiahulian.livecore.wrapper;

public interface LPAVManager {
    LPRecorder getRecorder();
    LPPlayer getPlayer();
    void destroy();
}
