// Stand-in for the live-room SDK (livecore): room error listener
package com.baijiahulian.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
