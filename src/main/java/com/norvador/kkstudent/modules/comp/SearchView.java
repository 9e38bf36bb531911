package com.norvador.kkstudent.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框: 输入框 + "搜索"按钮, 按钮或键盘搜索键触发 onSearch.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchListener {
        void onSearch(String value);
    }

    private final EditText input;
    private final TextView okButton;
    private OnSearchListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        input.setBackground(null);
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search();
                return true;
            }
            return false;
        });
        okButton = new TextView(context);
        okButton.setText("搜索");
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        okButton.setPadding(pad, 0, pad, 0);
        okButton.setVisibility(GONE);
        okButton.setOnClickListener(v -> search());
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(okButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void search() {
        if (listener != null) listener.onSearch(input.getText().toString().trim());
    }

    public void setText(String text) {
        input.setText(text);
        if (text != null) input.setSelection(input.length());
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void showOKButton(boolean show) {
        okButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }
}
