// Stand-in for the fade-in displayer of the image loader bundled with the IM SDK (not available here).
package io.rong.imageloader.core.display;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public class FadeInBitmapDisplayer {
    /** fades the view in from transparent over durationMillis */
    public static void animate(View view, int durationMillis) {
        if (view == null) return;
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(durationMillis);
        fade.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fade);
    }
}
