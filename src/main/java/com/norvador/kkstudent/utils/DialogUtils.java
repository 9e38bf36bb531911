package com.norvador.kkstudent.utils;

import android.app.Activity;

import com.norvador.kkstudent.modules.comp.dialog.KuakaoDialog;

public class DialogUtils {

    /**
     * 显示结果对话框
     * @param state KuakaoDialog.STATE_SUCCESS / STATE_FAIL / STATE_NULL
     */
    public static void showDialog(Activity activity, String title, String content, int state, String button,
                                  KuakaoDialog.onButtonClickListener listener) {
        KuakaoDialog dialog = new KuakaoDialog(activity);
        dialog.setTitle(title);
        dialog.setContent(content, state);
        dialog.setOnButtonClickListener(button, listener);
        if (!activity.isFinishing()) dialog.show();
    }
}
