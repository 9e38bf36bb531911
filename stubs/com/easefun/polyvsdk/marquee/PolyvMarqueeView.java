// Stand-in for the Polyv video SDK: the marquee text over the video
package com.easefun.polyvsdk.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PolyvMarqueeView extends TextView {
    public PolyvMarqueeView(Context context) {
        this(context, null);
    }

    public PolyvMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the item's text in its colour and size (no animation). */
    public void show(PolyvMarqueeItem item) {
        setText(item.getText());
        setTextColor(item.getColor());
        setTextSize(item.getSize());
    }
}
