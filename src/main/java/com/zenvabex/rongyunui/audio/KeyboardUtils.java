/*
 * Detects the soft keyboard on each global layout pass by comparing the root view's height with
 * the bottom of the window's visible frame. A gap larger than one third of the root height counts
 * as an open keyboard. One method reports the keyboard height once and then stops listening; the
 * other reports visibility on every layout until the caller removes the returned listener.
 */
package com.zenvabex.rongyunui.audio;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {


    /**
     * Static and shared by all calls. Each observeKeyboardHeight listener keeps its own flag of the
     * same name, so this field does not stop later listeners from reporting or being removed.
     */
    private static boolean waitingForKeyboard = true;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public static void observeKeyboardHeight(final View view, final HeightListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean waitingForKeyboard = true;

            @Override
            public void onGlobalLayout() {
                if (waitingForKeyboard) {
                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    int screenHeight = view.getRootView().getHeight();
                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;
                    // For example, a root height of 1920 and r.bottom of 1100 give a gap of 820,
                    // which is above 640, so the keyboard counts as shown; the small gap left by a
                    // navigation bar stays below the threshold.
                    boolean isKeyboardShowing = keypadHeight > screenHeight / 3;
                    if (isKeyboardShowing) {
                        // 有键盘+键盘未确定的状态，才去刷新、确定键盘的高度。
                        waitingForKeyboard = false;
                        if (listener != null) {
                            listener.onHeightChanged(keypadHeight);
                        }
                        ViewTreeObserver observer = view.getViewTreeObserver();
                        // The listener removes itself after the first measurement so the height is
                        // reported only once.
                        observer.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(observer);
    }


    public interface KeyboardListener {
        void onVisibilityChanged(boolean visible);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener observeKeyboardVisibility(final View view, final KeyboardListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                Log.e("TAG", r.bottom + "#" + screenHeight);
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                Log.e("TAG", "heightDifference = #" + keypadHeight);
                // This runs on every layout pass, so the listener may receive the same value many
                // times in a row.
                boolean isKeyboardShowing = keypadHeight > screenHeight / 3;

                if (listener != null) {
                    listener.onVisibilityChanged(isKeyboardShowing);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(observer);

        // Returned so the caller can remove it from the view tree observer; nothing here ever
        // removes it.
        return observer;
    }



}
