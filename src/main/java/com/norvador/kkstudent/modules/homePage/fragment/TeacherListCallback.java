/*
 * Callback for the config request sent by HomeFragment.loadBanners: success calls showBanners to
 * show banners and the help entry, and failure is passed to RequestCallbackDefaults.onReqFailed.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.RequestCallbackDefaults;

final class TeacherListCallback implements RequestCallback {

    private final HomeFragment homeFragment;

    TeacherListCallback(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onReqFailed(int errorCode, String errorMsg) {
        RequestCallbackDefaults.onReqFailed(this, errorCode, errorMsg);
    }

    @Override
    public void onReqSuccess() {
        homeFragment.showBanners();
    }
}
