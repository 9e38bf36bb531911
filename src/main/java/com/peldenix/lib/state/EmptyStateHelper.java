package com.peldenix.lib.state;

import android.view.ViewGroup;

import com.peldenix.lib.page.LazyPageHelper;

public final class EmptyStateHelper {

    private EmptyStateHelper() {
    }

    public static void setupEmptyState(EmptyStateHost host, ViewGroup root) {
        LazyPageHelper.attachToContainer(host, root);
    }

    public static boolean isEmptyStateShown(EmptyStateHost host) {
        return LazyPageHelper.isShown(host);
    }
}
