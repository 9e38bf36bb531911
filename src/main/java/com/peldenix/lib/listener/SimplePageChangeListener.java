package com.peldenix.lib.listener;

import android.support.v4.view.ViewPager;

/** 只关心 onPageSelected 的页面切换监听，其余两个回调默认不处理 */
public interface SimplePageChangeListener extends ViewPager.OnPageChangeListener {

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        SimplePageChangeListenerDefaults.onPageScrolled(this, position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        SimplePageChangeListenerDefaults.onPageScrollStateChanged(this, state);
    }
}
