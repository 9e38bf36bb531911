package com.peldenix.lib.loader;

import android.view.ViewGroup;

/** 可重试加载的页面 */
public interface Loadable {

    void onRetry();

    void attachLoader(ViewGroup container);

    boolean isLoaded();
}
