/*
 * Page transform that shrinks a page evenly about its centre as it moves away from the middle
 * slot, down to 0.85 of full size, and shifts it sideways by an offset that depends on the page's
 * size.
 */
package com.norvador.kkstudent.modules.comp.transformer;

import android.view.View;

import com.youth.banner.c.a_2;

/**
 * 内部支持缩放的PageTransformer
 */

public class MyZoomTransformer extends a_2 {
  private static final float MIN_SCALE = 0.85f;
  private static final float MIN_ALPHA = 0.5f;

  @Override
  protected void onTransform(View view, float position) {
    if (position >= -1 || position <= 1) {

      float h = view.getHeight();
      float w = view.getWidth();
      // At position 0 the scale is 1, at position 0.1 it is 0.9, and from 0.15 outward on either
      // side it stays at MIN_SCALE.
      float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

      float vMargin = h * (1 - scaleFactor) / 2;
      float hMargin = w * (1 - scaleFactor) / 2;
      view.setPivotY(0.5f * h);
      view.setPivotX(0.5f * w);
      // Example with w=400, h=600 and position 0.1: hMargin is 20 and vMargin is 30, so
      // translationX = -20 + 15 = -5.
      if (position < 0) {
        view.setTranslationX(hMargin - vMargin / 2);
      } else {
        view.setTranslationX(-hMargin + vMargin / 2);
      }
      // Scale the page down (between MIN_SCALE and 1)
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);
    }
  }
}
