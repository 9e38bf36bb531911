package com.norvador.kkstudent.modules.course.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 给属性动画用的包装: 读写View的左外边距 ("marginLeft")
 */
public class ViewWrapper {

    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public int getMarginLeft() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    public void setMarginLeft(int marginLeft) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = marginLeft;
        view.setLayoutParams(params);
    }
}
