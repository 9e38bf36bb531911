package com.norvador.kkstudent.modules.course.poly.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class PolyvScreenUtils {

    /** 竖屏时播放器的高度: 屏幕宽度的 9/16 */
    public static int generateHeight16_9(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        return Math.min(width, height) * 9 / 16;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
