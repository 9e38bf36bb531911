package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 左右滑动快退/快进时的进度提示
 */
public class PolyvPlayerProgressView extends PolyvTipView {

    private int maxValue;

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMaxValue(int max) {
        maxValue = max;
    }

    public void resetMaxValue() {
        maxValue = 0;
    }

    public void setViewProgressValue(int position, int duration, boolean touchEnd, boolean forward) {
        int total = maxValue > 0 ? maxValue : duration;
        showTip((forward ? "▶▶ " : "◀◀ ") + format(Math.max(0, position)) + " / " + format(total), touchEnd);
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }
}
