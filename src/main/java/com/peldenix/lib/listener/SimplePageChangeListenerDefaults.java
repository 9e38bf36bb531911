package com.peldenix.lib.listener;

/** SimplePageChangeListener 的默认回调：不做处理 */
public final class SimplePageChangeListenerDefaults {

    public static void onPageScrolled(SimplePageChangeListener listener, int position, float positionOffset, int positionOffsetPixels) {
        // 默认不处理
    }

    public static void onPageScrollStateChanged(SimplePageChangeListener listener, int state) {
        // 默认不处理
    }
}
