/*
 * Modal dialog that asks for a phone number, checks it and hands it to an optional listener. The
 * OK button rejects empty input, and numbers that fail ValidateUtils.isPhoneNumber, with a toast
 * and keeps the dialog open. A valid number is passed to the listener, if one is set, and the
 * dialog is dismissed either way.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.utils.ValidateUtils;

public class SubmitDialog extends Dialog {

    private ImageView dialog_submit_close_iv;
    private EditText dialog_submit_et;
    private ImageButton dialog_submit_clear_ib;
    private TextView dialog_submit_ok_tv;

    public SubmitDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_submit);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView() {
        dialog_submit_close_iv = (ImageView) findViewById(R.id.dialog_submit_close_iv);
        dialog_submit_et = (EditText) findViewById(R.id.dialog_submit_et);
        dialog_submit_clear_ib = (ImageButton) findViewById(R.id.dialog_submit_clear_ib);
        dialog_submit_ok_tv = (TextView) findViewById(R.id.dialog_submit_ok_tv);
    }

    private void initEvent() {
        dialog_submit_close_iv.setOnClickListener(v -> dismiss());
        // Clears only the text; the dialog stays open.
        dialog_submit_clear_ib.setOnClickListener(v -> dialog_submit_et.setText(""));
        dialog_submit_ok_tv.setOnClickListener(v -> {
            // The input is trimmed first, so input made only of spaces counts as empty.
            String phone = dialog_submit_et.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showWideToast(getContext(), "手机号码为空");
                return;
            }
            if (!ValidateUtils.isPhoneNumber(phone)) {
                ToastUtils.showWideToast(getContext(), "手机号码不正确");
                return;
            }

            // Without a listener a valid number is discarded, but the dialog still closes.
            if (listener != null){
                listener.onSubmit(phone);
            }
            dismiss();
        });
    }

    public interface OnSubmitListener{
        void onSubmit(String phone);
    }

    private OnSubmitListener listener;

    /**
     * Can be set at any time before OK is tapped, because the click handler reads the field at
     * click time.
     */
    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }
}
