package com.peldenix.lib.fragment;

import android.view.ViewGroup;

import com.peldenix.lib.page.LazyPageHelper;

public final class ContainerHelper {

    private ContainerHelper() {
    }

    public static void bind(ContainerAware page, ViewGroup container) {
        LazyPageHelper.attachToContainer(page, container);
    }

    public static boolean isBound(ContainerAware page) {
        return LazyPageHelper.isLoaded(page);
    }
}
