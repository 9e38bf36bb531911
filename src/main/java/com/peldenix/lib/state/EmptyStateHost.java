package com.peldenix.lib.state;

import android.view.ViewGroup;

/** 有空状态视图的页面 */
public interface EmptyStateHost {

    void setupEmptyState(ViewGroup root);

    boolean isEmptyStateShown();
}
