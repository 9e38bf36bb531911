package com.peldenix.lib.page;

import android.view.ViewGroup;

public final class AttachablePageHelper {

    private AttachablePageHelper() {
    }

    public static void attach(AttachablePage page, ViewGroup container) {
        LazyPageHelper.attachToContainer(page, container);
    }

    public static boolean isReady(AttachablePage page) {
        return LazyPageHelper.isLoaded(page);
    }
}
