package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 音量调节提示
 */
public class PolyvPlayerVolumeView extends PolyvTipView {

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewVolumeValue(int volume, boolean touchEnd) {
        showTip("音量 " + volume + "%", touchEnd);
    }
}
