/*
 * Carries the result of a tutoring request form back to StudioConsultFragment: success calls its
 * onSubmitSuccess toast, while failure is left to the library's default handling.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.RequestCallbackDefaults;

final class SubmitCallback implements RequestCallback {

    private final StudioConsultFragment fragment;

    SubmitCallback(StudioConsultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReqFailed(int errorCode, String errorMsg) {
        RequestCallbackDefaults.onReqFailed(this, errorCode, errorMsg);
    }

    @Override
    public void onReqSuccess() {
        fragment.onSubmitSuccess();
    }
}
