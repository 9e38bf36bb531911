// Stand-in for the live-room SDK (livecore): the stream player: no media server here, so nothing plays; it reports each call to its listeners
package com.baijiahulian.livecore.wrapper;

import android.view.SurfaceView;
import android.view.TextureView;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.wrapper.listener.LPPlayerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LPPlayer {
    private final List<LPPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private LPConstants.LPLinkType linkType = LPConstants.LPLinkType.TCP;
    private int udpDownLinkIndex;

    public void playAudio(String streamId) {
        for (LPPlayerListener l : listeners) {
            l.onPlayAudioSuccess(streamId);
        }
    }

    public void playVideo(String streamId, SurfaceView view) {
        for (LPPlayerListener l : listeners) {
            l.onPlayVideoSuccess(streamId);
        }
    }

    public void playVideo(String streamId, TextureView view) {
        for (LPPlayerListener l : listeners) {
            l.onPlayVideoSuccess(streamId);
        }
    }

    public void playAVClose(String streamId) {
        for (LPPlayerListener l : listeners) {
            l.onPlayClose(streamId);
        }
    }

    public LPConstants.LPLinkType getLinkType() {
        return linkType;
    }

    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        this.linkType = linkType;
        return true;
    }

    public int getCurrentUdpDownLinkIndex() {
        return udpDownLinkIndex;
    }

    public void setCurrentUdpDownLinkIndex(int index) {
        udpDownLinkIndex = index;
    }

    public void addPlayerListener(LPPlayerListener listener) {
        listeners.add(listener);
    }

    public void removePlayerListener(LPPlayerListener listener) {
        listeners.remove(listener);
    }
}
