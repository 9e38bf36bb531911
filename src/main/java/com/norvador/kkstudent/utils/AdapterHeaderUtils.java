/*
 * Passes headView to the adapter's b, then sets the height of the first child of the view returned
 * by u to heightDp converted to pixels.
 */
package com.norvador.kkstudent.utils;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldenix.lib.utils.DensityUtils;

public class AdapterHeaderUtils {

    public static void setHeaderHeight(BaseQuickAdapter baseAdapter, View headView, float heightDp) {
        baseAdapter.b(headView);
        View firstView = baseAdapter.u().getChildAt(0);
        if (firstView != null) {
            // The cast assumes the first child has LinearLayout parameters; if the container has
            // no child, no resize happens.
            LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
            firstParams.height = DensityUtils.dip2px(firstView.getContext(), heightDp);
        }
    }
}
