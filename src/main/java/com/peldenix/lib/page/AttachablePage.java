package com.peldenix.lib.page;

import android.view.ViewGroup;

/** 挂到容器上的页面 */
public interface AttachablePage {

    void attachToContainer(ViewGroup container);

    void refreshData();

    boolean isReady();
}
