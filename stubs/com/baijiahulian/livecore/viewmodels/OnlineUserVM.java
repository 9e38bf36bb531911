// Stand-in for the live-room SDK (livecore): the online users view-model interface
package com.baijiahulian.livecore.viewmodels;

public interface OnlineUserVM {
    void destroy();
}
