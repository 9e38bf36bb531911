package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 手势调节时播放器中央的提示(亮度、音量、进度): 手指移动时显示, 抬起时隐藏.
 */
class PolyvTipView extends FrameLayout {

    private final TextView tipText;

    PolyvTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipText.setBackgroundColor(0x99000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tipText.setPadding(pad, pad / 2, pad, pad / 2);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    void showTip(String text, boolean touchEnd) {
        tipText.setText(text);
        setVisibility(touchEnd ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
