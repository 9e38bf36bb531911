/*
 * Builds a tab's content view and icon from a Context and receives the selected position.
 */
package com.zenvabex.rongyunui.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface EmotionTab {

    View createView(Context context);

    Drawable createIcon(Context context);

    /**
     * 选中
     */
    void select(int position);

}
