/*
 * Single-method listener that receives the clicked View.
 */
package com.zenvabex.rongyunui.emotion;

import android.view.View;

public interface EmotionClickListener {
    void onClick(View view);
}
