package com.peldenix.lib.listener;

import android.view.animation.Animation;

/** AnimationListener 的默认回调：不做处理 */
public final class AnimationHelper {

    public static void onStart(AnimationListener listener, Animation animation) {
        // 默认不处理
    }

    public static void onRepeat(AnimationListener listener, Animation animation) {
        // 默认不处理
    }
}
