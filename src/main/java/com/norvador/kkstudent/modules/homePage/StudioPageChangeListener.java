package com.norvador.kkstudent.modules.homePage;

import com.peldenix.lib.listener.PageChangeListenerDefaults;
import com.peldenix.lib.listener.SimplePageChangeListener;

final class StudioPageChangeListener implements SimplePageChangeListener {
    private final StudioActivityV2 studioActivity;

    StudioPageChangeListener(StudioActivityV2 activity) {
        this.studioActivity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        PageChangeListenerDefaults.onPageScrollStateChanged(this, state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PageChangeListenerDefaults.onPageScrolled(this, position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        studioActivity.updateRefreshState(position);
    }
}
