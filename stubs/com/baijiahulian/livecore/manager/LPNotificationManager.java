// Stand-in for the live-room SDK (livecore): the notification manager (no notifications here)
package com.baijiahulian.livecore.manager;

import android.content.Context;

public class LPNotificationManager {
    private boolean started;

    public LPNotificationManager(Context context) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
