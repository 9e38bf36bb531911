// Stand-in for flexbox for the support library (com.google.android.flexbox.FlexboxLayoutManager): a RecyclerView layout
// manager that places items in rows left to right, wrapping to a new row when one is full (FlexWrap.WRAP), stretching
// the items of a row to its height (AlignItems.STRETCH), and scrolling vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexWrap = FlexWrap.NOWRAP;
    private int alignItems = AlignItems.FLEX_START;
    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    /** Rows are the only direction here. */
    public void setFlexDirection(int flexDirection) {
        if (flexDirection != FlexDirection.ROW) throw new IllegalArgumentException("only FlexDirection.ROW");
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        List<View> line = new ArrayList<>();
        List<Integer> lefts = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view) + margins(view, true);
            if (flexWrap == FlexWrap.WRAP && !line.isEmpty() && x + w > right) {
                placeLine(line, lefts, y, lineHeight);
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            line.add(view);
            lefts.add(x);
            x += w;
            lineHeight = Math.max(lineHeight, getDecoratedMeasuredHeight(view) + margins(view, false));
        }
        placeLine(line, lefts, y, lineHeight);
        contentHeight = y + lineHeight + getPaddingBottom();
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollY);
    }

    private static int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private void placeLine(List<View> line, List<Integer> lefts, int top, int lineHeight) {
        for (int i = 0; i < line.size(); i++) {
            View view = line.get(i);
            int left = lefts.get(i);
            if (alignItems == AlignItems.STRETCH) {
                int h = lineHeight - margins(view, false);
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(0, h - getTopDecorationHeight(view)
                                - getBottomDecorationHeight(view)), View.MeasureSpec.EXACTLY));
            }
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view) + margins(view, true),
                    top + getDecoratedMeasuredHeight(view) + margins(view, false));
        }
        line.clear();
        lefts.clear();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = Math.max(-scrollY, Math.min(dy, contentHeight - getHeight() - scrollY));
        if (delta == 0) return 0;
        scrollY += delta;
        offsetChildrenVertical(-delta);
        return delta;
    }
}
