package com.peldenix.lib.pager;

import android.view.ViewGroup;

/** ViewPager中的一页 */
public interface PagerItem {

    void refreshData();

    void bindContainer(ViewGroup container);

    boolean checkContainer();
}
