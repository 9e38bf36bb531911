// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a small pull-to-refresh /
// pull-to-load-more layout around one content view, with the members the app calls (obfuscated names included).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.d;
import com.scwang.smartrefresh.layout.d.e;

public class SmartRefreshLayout extends FrameLayout implements h {
    private d refreshListener;
    private e loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private float downY, downRawX, downRawY;
    private final Rect hit = new Rect();
    private float offset;
    private final int touchSlop;
    private final int trigger;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(13 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** setOnRefreshListener / setOnRefreshLoadMoreListener */
    public h a(d listener) {
        refreshListener = listener;
        loadMoreListener = listener instanceof e ? (e) listener : null;
        return this;
    }

    /** setEnableLoadMore */
    public h a(boolean enable) {
        enableLoadMore = enable;
        return this;
    }

    /** autoRefresh: shows the header and calls the refresh listener */
    public boolean u() {
        post(() -> startRefresh());
        return true;
    }

    /** finishRefresh() */
    public h o() {
        return p(true);
    }

    /** finishRefresh(success) */
    public h p(boolean success) {
        refreshing = false;
        moveContent(0);
        return this;
    }

    /** finishLoadMore() */
    public h p() {
        return q(true);
    }

    /** finishLoadMore(success) */
    public h q(boolean success) {
        loading = false;
        moveContent(0);
        return this;
    }

    /** finishLoadMoreWithNoMoreData */
    public h q() {
        noMoreData = true;
        return q(true);
    }

    /** resetNoMoreData */
    public h r() {
        noMoreData = false;
        return this;
    }

    @Override
    public h r(boolean success) {
        return q(success);
    }

    @Override
    public h s(boolean success) {
        return p(success);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private void startRefresh() {
        if (refreshing || loading) return;
        refreshing = true;
        moveContent(trigger);
        if (refreshListener != null) refreshListener.a(this);
    }

    private void startLoadMore() {
        if (refreshing || loading) return;
        loading = true;
        moveContent(-trigger);
        loadMoreListener.b(this);
    }

    private void moveContent(float y) {
        offset = y;
        View c = content();
        if (c != null) c.setTranslationY(y);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null || refreshing || loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canScroll(c, -1)) return true;
                return dy < -touchSlop && !canScroll(c, 1) && canLoadMore();
            default:
                return false;
        }
    }

    /** Whether the view, or a view under the touch inside it, can still scroll in this direction. */
    private boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) v;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getGlobalVisibleRect(hit)
                    && hit.contains((int) downRawX, (int) downRawY) && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                if (dy < 0 && !canLoadMore()) dy = 0;
                moveContent(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= trigger) {
                    refreshing = false;
                    startRefresh();
                } else if (offset <= -trigger && canLoadMore()) {
                    startLoadMore();
                } else {
                    moveContent(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset > 0) {
            canvas.drawText(refreshing ? "正在刷新..." : offset >= trigger ? "释放立即刷新" : "下拉可以刷新",
                    getWidth() / 2f, offset / 2 + paint.getTextSize() / 2, paint);
        } else if (offset < 0) {
            canvas.drawText(loading ? "正在加载..." : "上拉加载更多", getWidth() / 2f,
                    getHeight() + offset / 2 + paint.getTextSize() / 2, paint);
        }
    }
}
