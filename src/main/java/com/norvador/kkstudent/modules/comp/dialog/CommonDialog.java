package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框: 标题, 内容, 取消/确定两个按钮, 可选右上角关闭.
 */
public class CommonDialog extends Dialog {

    public interface OnConfirmListener {
        void onClick(CommonDialog dialog);
    }

    public interface OnCancelListener {
        void onClick(CommonDialog dialog);
    }

    private final TextView titleText, contentText, cancelButton, confirmButton, closeButton;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        body.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        titleText = text(context, 17, Color.BLACK);
        contentText = text(context, 15, 0xff666666);
        contentText.setPadding(0, dp(12), 0, dp(16));
        cancelButton = text(context, 16, 0xff999999);
        confirmButton = text(context, 16, 0xff333333);
        closeButton = text(context, 18, 0xff999999);
        closeButton.setText("×");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> dismiss());
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> dismiss());
        titleText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(40), 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(40), 1));
        body.addView(titleText);
        body.addView(contentText);
        body.addView(buttons);
        FrameLayout root = new FrameLayout(context);
        root.setBackground(bg);
        root.addView(body);
        root.addView(closeButton, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.END | Gravity.TOP));
        setContentView(root, new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, -2));
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    /** 确定按钮高亮 */
    public void setHighLight(boolean highLight) {
        confirmButton.setTextColor(highLight ? 0xffff6a3c : 0xff333333);
    }

    public void setShowClose(boolean show) {
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelListener(String text, final OnCancelListener listener) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onClick(this);
        });
    }

    public void setOnConfirmListener(String text, final OnConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onClick(this);
        });
    }
}
