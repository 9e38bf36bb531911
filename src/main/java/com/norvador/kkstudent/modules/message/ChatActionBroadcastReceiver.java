/*
 * Receives broadcasts for three chat actions and shows a toast naming the one that arrived:
 * "PHONE", "PC" or "MOBILE".
 */
package com.norvador.kkstudent.modules.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvabex.rongyunui.audio.ToastUtils;

public class ChatActionBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_TARGET_PHONE_NUM = "TARGET_PHONE_NUM";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = "";
        // Actions not listed leave msg unchanged, and the toast below is still shown.
        switch (intent.getAction()) {
            case "com.norvador.kkteacher.tophonecall":
                msg = "PHONE";
                // Only the phone-call action goes on to a separate handler.
                handlePhoneCall(context, intent);
                break;
            case "com.norvador.kkteacher.topcclassroom":
                msg = "PC";
                break;
            case "com.norvador.kkteacher.tomobileclassroom":
                msg = "MOBILE";
                break;
        }
        ToastUtils.showWideToast(context, msg);
    }

    private void handlePhoneCall(Context context, Intent intent) {

    }

}
