/*
 * Page-change listener for StudioActivityV2: each newly selected page position is passed to
 * updateRefreshState, while scroll and scroll-state events go to SimplePageChangeListenerDefaults
 * together with this listener and do not reach the activity.
 */
package com.norvador.kkstudent.modules.homePage;

import com.peldenix.lib.listener.SimplePageChangeListener;
import com.peldenix.lib.listener.SimplePageChangeListenerDefaults;

final class StudioPageChangeListener implements SimplePageChangeListener {
    private final StudioActivityV2 studioActivity;

    StudioPageChangeListener(StudioActivityV2 activity) {
        this.studioActivity = activity;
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
        studioActivity.updateRefreshState(position);
    }
}
