/*
 * Request callback for SearchActivity that calls refreshHotWords once a request succeeds; failures
 * are handed to RequestCallbackDefaults and never reach the activity.
 */
package com.norvador.kkstudent.modules.homePage;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.RequestCallbackDefaults;

final class SearchRequestCallback implements RequestCallback {
    private final SearchActivity searchActivity;

    SearchRequestCallback(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public void onReqFailed(int errorCode, String errorMsg) {
        RequestCallbackDefaults.onReqFailed(this, errorCode, errorMsg);
    }

    @Override
    public void onReqSuccess() {
        searchActivity.refreshHotWords();
    }
}
