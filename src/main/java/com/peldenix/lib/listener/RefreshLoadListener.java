package com.peldenix.lib.listener;

import android.view.ViewGroup;

/** 下拉刷新与上拉加载更多 */
public interface RefreshLoadListener {

    void onRefresh();

    void onLoadMore(ViewGroup refreshLayout);

    boolean isNoMoreData();
}
