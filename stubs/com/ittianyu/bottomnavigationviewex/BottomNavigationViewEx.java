// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx): the support
// library's BottomNavigationView with the extra members the app calls (label sizes, animation and shifting switches,
// current item by position, an item's view).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BottomNavigationMenuView menuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    private void setLabelSize(int labelId, float sp) {
        for (int i = 0; i < menuView().getChildCount(); i++) {
            TextView label = menuView().getChildAt(i).findViewById(labelId);
            if (label != null) label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setSmallTextSize(float sp) {
        setLabelSize(android.support.design.R.id.smallLabel, sp);
    }

    public void setLargeTextSize(float sp) {
        setLabelSize(android.support.design.R.id.largeLabel, sp);
    }

    /** enableAnimation: whether the items shift sideways when one is selected */
    public BottomNavigationViewEx b(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** enableShiftingMode: labels of unselected items hidden (shifting) or always shown */
    public BottomNavigationViewEx c(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Selects the item at this position, through the item-selected listener as a tap would. */
    public void setCurrentItem(int position) {
        setSelectedItemId(getMenu().getItem(position).getItemId());
    }

    /** getBottomNavigationItemView(position) */
    public BottomNavigationItemView a(int position) {
        return (BottomNavigationItemView) menuView().getChildAt(position);
    }
}
