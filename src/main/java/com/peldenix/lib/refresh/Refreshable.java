package com.peldenix.lib.refresh;

import android.view.ViewGroup;

/** 可下拉刷新的页面 */
public interface Refreshable {

    void onRefresh();

    void onAttachView(ViewGroup root);

    boolean isCacheable();
}
