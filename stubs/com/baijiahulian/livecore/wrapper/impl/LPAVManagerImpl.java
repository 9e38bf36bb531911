// Stand-in for the live-room SDK (livecore): the audio/video manager: one recorder and one player
package com.baijiahulian.livecore.wrapper.impl;

import android.content.Context;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.wrapper.LPAVManager;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;

public class LPAVManagerImpl implements LPAVManager {
    private final LPRecorder recorder = new LPRecorder();
    private final LPPlayer player = new LPPlayer();

    public LPAVManagerImpl(Context context, LPSDKContext sdkContext) {
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }

    @Override
    public LPPlayer getPlayer() {
        return player;
    }

    @Override
    public void destroy() {
        recorder.stopPublishing();
    }
}
