package com.peldenix.lib.util;

import android.content.Context;

import com.peldenix.lib.utils.DensityUtils;

/**
 * dp → px，见 utils.DensityUtils
 */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
