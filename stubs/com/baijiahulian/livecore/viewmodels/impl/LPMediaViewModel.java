// Stand-in for the live-room SDK (livecore): the media view-model (no media here)
package com.baijiahulian.livecore.viewmodels.impl;

public class LPMediaViewModel {
    public void stop() {
    }
}
