/*
 * Dialog that shows an underlined link with a copy action, plus a sentence naming an address to
 * open on a computer. showWithAddress stores the URL and address, refreshes both texts if the
 * views already exist, then shows the dialog. On the first show, onCreate binds the views and
 * fills the texts from the stored values. Tapping the copy view puts the URL on the clipboard,
 * shows a short toast and dismisses.
 */
package com.zenvabex.rongyunui.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.ToastUtils;

public class ToPcDialog extends Dialog {
    private final String tag = "ToPCClassDialog";
    private Context context;
    private TextView urlView;
    private String url;
    private TextView copyView;
    private TextView instructionView;
    private String pcAddress;

    public ToPcDialog(@NonNull Context context) {
        super(context, R.style.toPcDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_to_pc_class);
        setCanceledOnTouchOutside(true);
        bindViews();

    }

    private void bindViews() {
        urlView = (TextView) findViewById(R.id.tv_url);
        copyView = (TextView) findViewById(R.id.tv_copy);
        instructionView = (TextView) findViewById(R.id.tv_instruction);

        // url and pcAddress must already be set, because underlineUrl reads the length of url.
        showInstruction();
        underlineUrl(url);

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUrl();
            }
        });
    }

    private void copyUrl() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(url);
        ToastUtils.showShort(getContext(), "已复制");
        dismiss();
    }

    private void showInstruction() {
        String ins = String.format("或直接使用电脑访问%s,进入“学习中心”选择课程上课", pcAddress);
        // The span runs from just past the two characters of 访问 to the comma before 进入, which
        // covers exactly the inserted address. Example: address "abc" gives s = 9 and e = 12.
        int s = ins.indexOf("访问") + 2;
        int e = ins.indexOf(",进入");
        SpannableString spannableString = new SpannableString(ins);
        spannableString.setSpan(new UnderlineSpan(), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        instructionView.setText(spannableString);
    }

    private void underlineUrl(String url) {
        SpannableString spannableString = new SpannableString(url);
        // Underlines the whole string, from 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        urlView.setText(spannableString);
    }

    public void showWithAddress(String url, String address) {
        this.url = url;
        this.pcAddress = address;
        // urlView stays null until onCreate has run; on the first show onCreate fills the texts
        // instead.
        if (urlView != null) {
            showInstruction();
            underlineUrl(url);
        }
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        if (context != null) {
            context = null;
        }

        super.onDetachedFromWindow();
    }
}
