/*
 * Callback for the home page's help-me-find form: success calls HomeFragment.showSubmitSuccess to
 * show a toast, and failure is passed to RequestCallbackDefaults.onReqFailed.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.RequestCallbackDefaults;

final class SubmitCallback2 implements RequestCallback {

    private final HomeFragment homeFragment;

    SubmitCallback2(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReqFailed(int errorCode, String errorMsg) {
        RequestCallbackDefaults.onReqFailed(this, errorCode, errorMsg);
    }

    @Override
    public void onReqSuccess() {
        homeFragment.showSubmitSuccess();
    }
}
