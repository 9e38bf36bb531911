/*
 * Shows a full-screen modal with a title, body text, a close icon and two buttons. Each control
 * calls its own callback and then dismisses the dialog. Text fields are read only once, by
 * initData during onCreate, so they have to be set before the first show. showBallonDialog is the
 * entry point: it stores the three callbacks and shows the dialog, unless the owning activity is
 * missing or finishing. onCreate looks up the views first, then applies text, then wires the click
 * handlers, because the last two steps use the views found first.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;

/**
 * 上课 模板
 */
public class AttendClassDialog extends Dialog {

    /**
     * Held as an Activity so showBallonDialog can call isFinishing. The constructor casts the
     * given Context to BaseActivity, so it must be passed an instance of that class.
     */
    private Activity context;
    private LinearLayout ballon_cancel;
    private TextView ballon_title; //标题
    private TextView ballon_content;
    private ImageView ballon_iv;
    private LinearLayout ballon_confirm;
    private TextView ballon_cancel_text;
    private TextView ballon_confirm_text;
    private String titleStr;
    private String bigContentStr;
    private String leftText;
    private String rightText;
    private onRepealClickListener onRepealClickListener;
    private onConfirmClickListener onConfirmClickListener;
    private onCloseClickListener onCloseClickListener;


    public AttendClassDialog(@NonNull Context context) {
        super(context, R.style.KKDialogFull);
        this.context = (BaseActivity) context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attend_class);
        // Outside touches do not close the dialog, so the usual ways out are the close icon and
        // the two buttons, each of which reaches a callback.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ballon_title = (TextView) findViewById(R.id.ballon_title);
        ballon_content = (TextView) findViewById(R.id.ballon_content);
        ballon_iv = (ImageView) findViewById(R.id.ballon_iv);
        ballon_cancel = (LinearLayout) findViewById(R.id.ballon_cancel);
        ballon_confirm = (LinearLayout) findViewById(R.id.ballon_confirm);
        ballon_cancel_text = (TextView) findViewById(R.id.ballon_cancel_text);
        ballon_confirm_text = (TextView) findViewById(R.id.ballon_confirm_text);


    }

    private void initData() {
        if (titleStr != null) {
            ballon_title.setText(titleStr);
        }
        if (titleStr != null) {
            ballon_content.setText(bigContentStr);
        }
        // TextUtils.isEmpty also returns true for null, so a null or empty label leaves the
        // layout's default button text in place.
        if (leftText != null && !TextUtils.isEmpty(leftText)) {
            ballon_cancel_text.setText(leftText);
        }
        if (rightText != null && !TextUtils.isEmpty(rightText)) {
            ballon_confirm_text.setText(rightText);
        }

    }

    private void initListener() {
        ballon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog showing.
                // showBallonDialog must have supplied it, because it is invoked directly here and
                // in the two button handlers below.
                onCloseClickListener.onClick(AttendClassDialog.this);

                AttendClassDialog.this.dismiss();
            }
        });

        ballon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRepealClickListener.onClick(AttendClassDialog.this);
                AttendClassDialog.this.dismiss();
            }
        });
        ballon_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClickListener.onClick(AttendClassDialog.this);
                AttendClassDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置tile文字
     *
     * @param title
     */
    private void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * 设置大的文本
     *
     * @param bigContentStr
     */
    private void setBigContent(String bigContentStr) {
        this.bigContentStr = bigContentStr;
    }

    /**
     * 设置按钮文字
     *
     * @param lefttext
     * @param rightText
     */
    private void setBtnContent(String lefttext, String rightText) {
        this.leftText = lefttext;
        this.rightText = rightText;

    }

    private void setOnRepealClickListener(AttendClassDialog.onRepealClickListener onRepealClickListener) {
        this.onRepealClickListener = onRepealClickListener;
    }

    private void setOnConfirmClickListener(AttendClassDialog.onConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    private void setOnCloseClickListener(AttendClassDialog.onCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * 展示 dg
     *
     * @param closeListener
     * @param repealListener
     * @param confirmListener
     */
    public void showBallonDialog(AttendClassDialog.onCloseClickListener closeListener, AttendClassDialog.onRepealClickListener repealListener, AttendClassDialog.onConfirmClickListener confirmListener) {
        // Showing a dialog over a finishing activity can throw a window token error, so the
        // request is dropped silently and the callbacks are not stored.
        if (context == null || context.isFinishing()) {
            return;
        }
        setOnCloseClickListener(closeListener);
        setOnRepealClickListener(repealListener);
        setOnConfirmClickListener(confirmListener);
        // On first display, show triggers onCreate, which reads the stored text and connects the
        // click handlers to the callbacks set just above.
        show();
    }


    //关闭按钮的 接口
    public interface onCloseClickListener {
        void onClick(AttendClassDialog ballonDialog);
    }

    //撤销按钮的 接口
    public interface onRepealClickListener {
        void onClick(AttendClassDialog ballonDialog);
    }

    //确定按钮的 接口
    public interface onConfirmClickListener {
        void onClick(AttendClassDialog ballonDialog);
    }

}
