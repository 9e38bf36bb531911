/*
 * Displays a link, copies it to the clipboard with one tap, then closes. Callers use one of the
 * show overloads, which store the link parts before super.show. onCreate then builds the views, so
 * the fields are read only on first creation. With one argument the whole link is underlined and
 * the instruction text stays, with its address underlined. With two arguments the prefix is drawn
 * black, only the second part is underlined, the hint text is replaced and the instructions are
 * hidden.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.utils.ToastUtils;

/**
 * 分享到电脑端弹窗
 */
public class CopyDialog extends Dialog {
    private final String TAG;
    private Context mContext;
    private TextView tv_url;
    private TextView tv_hint;
    private TextView tv_copy;
    private TextView tv_instruction;

    private String url;

    private String urlToLeft;

    public CopyDialog(@NonNull Context context) {
        super(context, R.style.toPcDialog);
        TAG = "CopyDialog";
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copy);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        tv_url = (TextView) findViewById(R.id.tv_url);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);

        updateInstructShow();

        // A null or empty urlToLeft selects the single-part display.
        if (TextUtils.isEmpty(urlToLeft)) {
            formatUrl(url);
        } else {
            formatUrl(urlToLeft, url);
        }

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCopy();
            }
        });
    }

    /**
     * 复制网址到剪切板
     */
    private void doCopy() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only url is copied, never urlToLeft, so in the two-part form the black prefix is shown
        // on screen but not put on the clipboard.
        clipboardManager.setText(url);
        ToastUtils.showWideToast(getContext(), "地址已复制");
        dismiss();
    }

    private void updateInstructShow() {
        String text = tv_instruction.getText().toString().trim();
        // 给说明文字中的网址加下划线
        int lastChar = text.indexOf("s.");
        int firstChar = text.indexOf("com") + 3;

        SpannableString ss = new SpannableString(text);
        ss.setSpan(new UnderlineSpan(), lastChar, firstChar, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_instruction.setText(ss);
    }

    private void formatUrl(String url) {
        SpannableString ss = new SpannableString(url);
        ss.setSpan(new UnderlineSpan(), 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_url.setText(ss);
    }

    private void formatUrl(String leftUrl, String rightUrl) {
        String text = leftUrl + rightUrl;
        SpannableString ss = new SpannableString(text);
        // Worked example: leftUrl "ab" and rightUrl "cdef" give "abcdef", where indices 0 to 2 are
        // black and indices 2 to 6 are underlined.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, leftUrl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), leftUrl.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_url.setText(ss);

        tv_hint.setText("请复制地址，粘贴到电脑浏览器访问");
        tv_instruction.setVisibility(View.GONE);
    }

    public void show(String url) {
        this.url = url;
        super.show();
    }

    public void show(String urlToLeft, String url) {
        this.urlToLeft = urlToLeft;
        this.url = url;
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        if (mContext != null) {
            mContext = null;
        }
        super.onDetachedFromWindow();
    }
}
