/*
 * Dialog that shows a recording volume icon and a message. onCreate inflates the layout and binds
 * both views, so setVolumeLevel and setMessage can be used only after the dialog has been created.
 */
package com.zenvabex.rongyunui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvabex.rongyunui.R;

/**
 * 录音音量显示窗口
 */
public class VolumeDialog extends Dialog {

    private final String tag = "VolumeDialog";
    private Context context;
    private ImageView volumeIcon;
    private TextView messageView;

    public VolumeDialog(@NonNull Context context) {
        super(context, R.style.recordDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record);
        setCanceledOnTouchOutside(true);
        bindViews();

    }

    private void bindViews() {
        volumeIcon = (ImageView) findViewById(R.id.iv_photo_preview);
        messageView = (TextView) findViewById(R.id.tv_text);
        // The listener returns false for every key, so all keys, Back included, keep their default
        // handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }

    /**
     * Maps levels 0 to 5 onto six icons in order; any other value leaves the current icon
     * unchanged. Example: level 3 shows volume4.
     */
    public void setVolumeLevel(int volumeLever) {
        switch (volumeLever) {
            case 0:
                volumeIcon.setImageResource(R.drawable.volume1);
                break;
            case 1:
                volumeIcon.setImageResource(R.drawable.volume2);
                break;
            case 2:
                volumeIcon.setImageResource(R.drawable.volume3);
                break;
            case 3:
                volumeIcon.setImageResource(R.drawable.volume4);
                break;
            case 4:
                volumeIcon.setImageResource(R.drawable.volume5);
                break;
            case 5:
                volumeIcon.setImageResource(R.drawable.volume6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the context reference when the window detaches.
        if (context != null) {
            context = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * 设置提示信息
     */
    public void setMessage(String message) {
        // messageView is bound in onCreate; before that the view is null.
        messageView.setText(message);
    }
}
