// Stand-in for the live-room SDK (livecore): the online users view-model (no user list is kept)
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.OnlineUserVM;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;

public class LPOnlineUsersViewModel implements OnlineUserVM {
    public LPOnlineUsersViewModel(LPSDKContext sdkContext, LPGlobalViewModel globalViewModel, SpeakQueueVM speakQueueVM) {
    }

    @Override
    public void destroy() {
    }
}
