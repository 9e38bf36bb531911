package com.peldenix.lib.refresh;

import android.view.ViewGroup;

import com.peldenix.lib.page.LazyPageHelper;

public final class RefreshHelper {

    private RefreshHelper() {
    }

    public static void attach(Refreshable page, ViewGroup root) {
        LazyPageHelper.attachToContainer(page, root);
    }
}
