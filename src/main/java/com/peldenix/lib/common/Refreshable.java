package com.peldenix.lib.common;

/** 可刷新的页面 */
public interface Refreshable {

    void refreshData();
}
