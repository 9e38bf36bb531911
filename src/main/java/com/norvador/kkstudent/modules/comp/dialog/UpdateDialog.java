/*
 * Shows an update prompt with a title, a body and two buttons, and callers set the strings and an
 * OK listener before showing it. On first show, onCreate inflates the layout, finds the views,
 * copies the stored strings in and wires the buttons, in that order because each step needs the
 * results of the one before. Cancel just dismisses. OK leaves the dialog open and passes it to the
 * listener, which must dismiss it itself if that is wanted.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvador.kkstudent.R;

/**
 * 描述：更新提示弹出框
 */
public class UpdateDialog extends Dialog {


    private TextView dialog_update_title_tv;
    private TextView dialog_update_content_tv;
    private TextView dialog_update_cancel_tv, dialog_update_ok_tv;

    /**
     * Held until onCreate copies them into the views, so set them before the first show: onCreate
     * runs only once, and later changes are never pushed to the views.
     */
    private String titleStr, contentStr;
    private onButtonClickListener listener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.KKDialogFull);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Tapping outside the dialog does not close it, but the back key still can.
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        dialog_update_title_tv = (TextView) findViewById(R.id.dialog_update_title_tv);
        dialog_update_content_tv = (TextView) findViewById(R.id.dialog_update_content_tv);
        dialog_update_cancel_tv = (TextView) findViewById(R.id.dialog_update_cancel_tv);
        dialog_update_ok_tv = (TextView) findViewById(R.id.dialog_update_ok_tv);
    }

    private void initData() {
        // A null or empty string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(titleStr)) {
            dialog_update_title_tv.setText(titleStr);
        }
        if (!TextUtils.isEmpty(contentStr)) {
            dialog_update_content_tv.setText(contentStr);
        }

    }

    private void initEvent() {
        dialog_update_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog_update_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, an OK tap does nothing, not even dismiss.
                if (listener != null) {
                    listener.onClick(UpdateDialog.this);
                }
            }
        });
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * Overrides the platform setter so the resource text goes to the custom title view rather than
     * to the window title.
     */
    @Override
    public void setTitle(int rid) {
        this.titleStr = getContext().getResources().getString(rid);
    }

    public void setContent(String content) {
        this.contentStr = content;
    }

    public void setContent(int rid) {
        this.contentStr = getContext().getResources().getString(rid);
    }


    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    public interface onButtonClickListener {
        void onClick(UpdateDialog updateDialog);
    }

}
