package com.peldenix.lib.listener;

import android.view.animation.Animation;

/** 只关心 onAnimationEnd 的动画监听，其余两个回调默认不处理 */
public interface AnimationListener extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
        AnimationHelper.onStart(this, animation);
    }

    @Override
    default void onAnimationRepeat(Animation animation) {
        AnimationHelper.onRepeat(this, animation);
    }
}
