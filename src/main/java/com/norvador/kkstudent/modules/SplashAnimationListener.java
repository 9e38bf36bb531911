/*
 * Animation listener for the splash screen: start and repeat events are handed to AnimationHelper,
 * and the end event calls SplashActivity.onAnimationFinished, which marks the animation done and
 * may trigger navigation.
 */
package com.norvador.kkstudent.modules;

import android.view.animation.Animation;

import com.peldenix.lib.listener.AnimationHelper;
import com.peldenix.lib.listener.AnimationListener;

final class SplashAnimationListener implements AnimationListener {
    /**
     * The activity is kept for the whole listener's life, so the end callback always reaches the
     * splash screen that started the animation.
     */
    private final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AnimationHelper.onStart(this, animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        AnimationHelper.onRepeat(this, animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.onAnimationFinished(animation);
    }
}
