package com.peldenix.lib.loader;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.peldenix.lib.page.LazyPageHelper;

public final class LoaderHelper {

    private LoaderHelper() {
    }

    public static void attach(Fragment page, ViewGroup container) {
        LazyPageHelper.attachToContainer(page, container);
    }

    public static boolean isLoaded(Fragment page) {
        return LazyPageHelper.isLoaded(page);
    }
}
