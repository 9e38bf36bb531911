package com.norvador.kkstudent.modules.comp;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给RecyclerView每个条目加上间距, 单位dp, 顺序 上, 右, 下, 左
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {

    private final int top, right, bottom, left;

    public PaddingDecoration(Context context, int top, int right, int bottom, int left) {
        float density = context.getResources().getDisplayMetrics().density;
        this.top = (int) (top * density + 0.5f);
        this.right = (int) (right * density + 0.5f);
        this.bottom = (int) (bottom * density + 0.5f);
        this.left = (int) (left * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
