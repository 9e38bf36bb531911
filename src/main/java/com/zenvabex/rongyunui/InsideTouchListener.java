package com.zenvabex.rongyunui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a press, and on lifting the finger tells whether it was lifted
 * inside the view (release) or outside it (cancel).
 */
public abstract class InsideTouchListener implements View.OnTouchListener {
    /**
     * Was the touch inside the view last time?
     */
    boolean inside = true;

    /**
     * Callback for when a touch is pressed down inside this view.
     * @param view View sending the event
     */
    public abstract void onPress(View view);

    /**
     * Callback for when a touch is released inside this view. If a touch moves outside the view and then returns,
     * that will also be considered a release.
     * @param view View sending the event
     */
    public abstract void onRelease(View view);

    /**
     * Callback for when a touch is released outside this view.
     * @param view View sending the event
     */
    public abstract void onCancel(View view);

    /**
     * Called on press and whenever the finger is dragged across the edge of the view.
     * @param inside True if the finger is now hovering over the view
     */
    public void onInsideChanged(boolean inside) {}

    /*
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPress(view);
                onInsideChanged(inside);
                return true;

            case MotionEvent.ACTION_UP:
                if (isInside(view, motionEvent))
                    onRelease(view);
                else
                    onCancel(view);
                inside = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                boolean nextIsInside = isInside(view, motionEvent);
                if (nextIsInside != inside)
                    onInsideChanged(nextIsInside);
                inside = nextIsInside;
                return true;

            default:
                Log.e("Action", "" + motionEvent.getActionMasked());
        }
        return true;
    }

    boolean isInside(View v, MotionEvent ev) {
        final float x = ev.getX(), y = ev.getY();
        final float w = v.getWidth(), h = v.getHeight();
        if (x <= 0 || y <= 0 || x >= w || y >= h)
            return false;
        return true;
    }
}
