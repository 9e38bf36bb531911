package com.peldenix.lib.fragment;

import android.view.ViewGroup;

/** 知道自己所在容器的页面 */
public interface ContainerAware {

    void loadData();

    void bindContainer(ViewGroup container);

    boolean isContainerBound();
}
