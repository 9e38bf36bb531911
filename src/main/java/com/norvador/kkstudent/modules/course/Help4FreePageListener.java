/*
 * Relays page changes from a pager to Help4FreeActivity. A selected page index goes to the
 * activity's selectTab, and scroll events go unchanged to the library's default handlers.
 */
package com.norvador.kkstudent.modules.course;

import com.peldenix.lib.listener.SimplePageChangeListener;
import com.peldenix.lib.listener.SimplePageChangeListenerDefaults;

final class Help4FreePageListener implements SimplePageChangeListener {
    private final Help4FreeActivity activity;

    Help4FreePageListener(Help4FreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        SimplePageChangeListenerDefaults.onPageScrollStateChanged(this, state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        SimplePageChangeListenerDefaults.onPageScrolled(this, position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The index is passed through as it is, so the pages and the activity's tabs must be in
        // the same order.
        activity.selectTab(position);
    }

}
