package com.peldenix.lib.pager;

import android.view.ViewGroup;

import com.peldenix.lib.page.LazyPageHelper;

public final class PagerItemHelper {

    private PagerItemHelper() {
    }

    public static void bindContainer(PagerItem item, ViewGroup container) {
        LazyPageHelper.attachToContainer(item, container);
    }

    public static boolean checkContainer(PagerItem item) {
        return LazyPageHelper.isLoaded(item);
    }
}
