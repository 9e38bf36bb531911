/*
 * Progress dialog with a bar, a percentage label and a cancel button, which outside touches do not
 * close. Callers push progress through setProgress. A tap on cancel notifies the optional listener
 * and then dismisses the dialog.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvador.kkstudent.R;

public class DownloadDialog extends Dialog {
    private ProgressBar dialog_download_pb;
    private TextView dialog_download_tv;
    private TextView dialog_download_cancel_tv;

    private onButtonClickListener listener;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.KKDialogFull);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView() {
        dialog_download_pb = (ProgressBar) findViewById(R.id.dialog_download_pb);
        dialog_download_tv = (TextView) findViewById(R.id.dialog_download_tv);
        dialog_download_cancel_tv = (TextView) findViewById(R.id.dialog_download_cancel_tv);
    }

    private void initEvent() {
        dialog_download_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. The dialog is dismissed either way, after the callback
                // has run.
                if (DownloadDialog.this.listener != null)
                    DownloadDialog.this.listener.onClick(DownloadDialog.this);
                DownloadDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置进度
     *
     * @param p 进度值
     */
    public void setProgress(int p) {
        // The views exist only after onCreate, so progress sent before the first show is dropped,
        // not stored.
        if (dialog_download_pb != null && dialog_download_tv != null) {
            dialog_download_pb.setProgress(p);
            // p is shown as given, so 45 shows "45%". The bar clamps the value to its own range,
            // but the text is not clamped.
            dialog_download_tv.setText(p + "%");
        }
    }

    /**
     * 设置对话框的取消按钮的点击事件
     *
     * @param listener 监听接口
     */
    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    public interface onButtonClickListener {
        /**
         * 点击取消按钮
         *
         * @param downloadDialog 对话框的实例
         */
        void onClick(DownloadDialog downloadDialog);
    }
}
