package com.norvador.kkstudent.utils;

import android.content.Context;

/**
 * 同 ToastUtils.showWideToast
 */
public class ToastHelper {

    public static void showWideToast(Context context, int resId) {
        ToastUtils.showWideToast(context, resId);
    }

    public static void showWideToast(Context context, CharSequence msg) {
        ToastUtils.showWideToast(context, msg);
    }
}
