/*
 * Relays the result of the empty-state request form: success shows StudioFileFragment's toast
 * through showSubmitSuccess, and failure goes to RequestCallbackDefaults.onReqFailed with the same
 * code and message.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.cache.callback.RequestCallbackDefaults;

final class SubmitCallback3 implements RequestCallback {

    private final StudioFileFragment fragment;

    SubmitCallback3(StudioFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReqFailed(int errCode, String errMsg) {
        RequestCallbackDefaults.onReqFailed(this, errCode, errMsg);
    }

    @Override
    public void onReqSuccess() {
        fragment.showSubmitSuccess();
    }
}
