/*
 * Device helpers that check external storage, open the dialer for a number, and show a dialog that
 * sends the user to the app's settings page.
 */
package com.zenvabex.rongyunui.audio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

public class DeviceUtil {

    public static boolean isSdCardMounted() {
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as not
        // mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void callPhone(Context context, String phone) {
        // 拨号：激活系统的拨号组件
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)); // 生成Intent对象
        // Replaces the action given in the constructor, so the intent opens the dialer with the
        // number filled in rather than placing the call.
        intent.setAction(Intent.ACTION_DIAL);
        // Without CALL_PHONE granted, the method returns silently and nothing is opened.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Needed when context is not an Activity, because starting an activity from another kind
        // of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 添加FLAG_ACTIVITY_NEW_TASK
        // 启动
        context.startActivity(intent);
    }



    public static void showGoToSettingsDialog(final Activity activity, String content) {
        // The dialog is not cancelable, so back presses and outside taps do nothing; the user must
        // press one of the two buttons, and either button dismisses it.
        new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.openPermissionSettings(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }
}
