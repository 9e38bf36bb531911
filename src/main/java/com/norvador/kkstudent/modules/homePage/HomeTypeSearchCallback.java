/*
 * Request callback for HomeTypeSearchActivity: a successful request calls showSubmitSuccess on it,
 * and a failure goes only to RequestCallbackDefaults, so the activity itself is not told of
 * errors.
 */
package com.norvador.kkstudent.modules.homePage;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.RequestCallbackDefaults;

final class HomeTypeSearchCallback implements RequestCallback {
    private final HomeTypeSearchActivity homeTypeSearchActivity;

    HomeTypeSearchCallback(HomeTypeSearchActivity homeTypeSearchActivity) {
        this.homeTypeSearchActivity = homeTypeSearchActivity;
    }

    @Override
    public void onReqFailed(int errorCode, String errorMsg) {
        RequestCallbackDefaults.onReqFailed(this, errorCode, errorMsg);
    }

    @Override
    public void onReqSuccess() {
        homeTypeSearchActivity.showSubmitSuccess();
    }
}
