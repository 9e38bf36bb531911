package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 亮度调节提示
 */
public class PolyvPlayerLightView extends PolyvTipView {

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewLightValue(int brightness, boolean touchEnd) {
        showTip("亮度 " + brightness + "%", touchEnd);
    }
}
