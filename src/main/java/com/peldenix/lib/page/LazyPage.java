package com.peldenix.lib.page;

import android.view.ViewGroup;

/** 懒加载的翻页页面 */
public interface LazyPage {

    void attachToContainer(ViewGroup container);

    boolean isLoaded();

    void loadData();
}
