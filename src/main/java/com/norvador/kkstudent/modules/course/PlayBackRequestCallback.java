/*
 * Stateless request callback shared as a single instance. A successful request logs a heartbeat
 * success through PlayBackActivity, and a failure falls back to the library's default handling.
 */
package com.norvador.kkstudent.modules.course;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.RequestCallbackDefaults;

final class PlayBackRequestCallback implements RequestCallback {

    /**
     * The private constructor keeps this the only instance.
     */
    static final RequestCallback INSTANCE = new PlayBackRequestCallback();

    private PlayBackRequestCallback() {

    }

    @Override
    public void onReqFailed(int errorCode, String detailMessage) {
        RequestCallbackDefaults.onReqFailed(this, errorCode, detailMessage);
    }

    @Override
    public void onReqSuccess() {
        PlayBackActivity.logHeartbeatSuccess();
    }
}
