/*
 * Shows toasts through one shared static Toast, so a new message replaces the text of the one on
 * screen instead of queueing another. The first method to run creates that Toast and fixes its
 * duration, gravity and view; most later calls only change its text and show it again. The
 * centered variants use their own local Toast and leave the shared one alone. showToastWithIcon
 * and resetToast set the shared Toast to null, so the next call builds a fresh one.
 */
package com.zenvabex.rongyunui.audio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvabex.rongyunui.R;

import java.lang.reflect.Field;

/**
 * Toast的工具类
 */

public class ToastUtils {

    /**
     * Built on first use with the context passed at that time, and kept until resetToast or
     * showToastWithIcon sets it to null.
     */
    private static Toast toast;

    public static void showShort(final Context context, final CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            // Double-checked creation is used only in this overload; the other methods create the
            // Toast without locking.
            synchronized (ToastUtils.class) {
                if (toast == null) {
                    toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                }
            }
        }
        // An existing Toast keeps the duration it was created with, so a showShort after a
        // showLong still shows for the long duration.
        try {
            toast.setText(message);
        } catch (RuntimeException e) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showShort(final Context context, int redId) {
        // Unlike the CharSequence overloads, this one has no empty check; redId must name a string
        // resource.
        if (toast == null) {
            toast = Toast.makeText(context, redId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(redId);
        }
        toast.show();
    }

    public static void showLong(final Context context, final CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showLong(final Context context, int redId) {
        if (toast == null) {
            toast = Toast.makeText(context, redId, Toast.LENGTH_LONG);
        } else {
            toast.setText(redId);
        }
        toast.show();
    }

    public static void showToast(Context context, CharSequence message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            // duration takes effect only when the Toast is created here; otherwise the existing
            // duration stays.
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showToastCentered(Context context, CharSequence message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // This local Toast shadows the shared field, so it never replaces the shared toast and is
        // never replaced by it.
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int message, final int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showWideToast(Context context, int message) {
        showWideToast(context, context.getString(message));
    }

    public static void showWideToast(Context context, CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Shown at the top with a 50 dp offset. This placement, the custom view and the
            // animation are applied only when the Toast is created.
            toast.setGravity(Gravity.TOP, 0, DisplayUtils.dp2px(context, 50f));
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastView = inflater.inflate(R.layout.toast_wide, null);
            TextView textView = toastView.findViewById(R.id.toast_layout);
            textView.setText(message);
            toast.setView(toastView);
            setToastAnimation(toast, context, R.style.toastAnima);
            toast.show();
        } else {
            // Reuses whatever shared Toast exists. If its view holds no toast_layout TextView,
            // nothing is shown.
            View toastView = toast.getView();
            if (toastView != null) {
                TextView textView = toastView.findViewById(R.id.toast_layout);
                if (textView != null) {
                    textView.setText(message);
                    toast.show();
                }
            }
        }
    }

    public static void showWideToastCentered(Context context, CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.toast_wide, null);
        TextView textView = toastView.findViewById(R.id.toast_layout);
        textView.setText(message);
        toast.setView(toastView);
        toast.show();
    }

    public static void showHighlightToast(Context context, CharSequence text, boolean isHighlight) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastView = inflater.inflate(R.layout.toast_wide, null);
            TextView textView = toastView.findViewById(R.id.toast_layout);
            textView.setText(text);
            // The text is white by default, and isHighlight switches it to the main theme color.
            // Color and centered gravity are set only at creation, so later calls keep the first
            // call's color.
            textView.setTextColor(Color.argb(255, 255, 255, 255));
            if (isHighlight) {
                // 高亮主题色
                textView.setTextColor(context.getResources().getColor(R.color.color_main));
            }
            toast.setView(toastView);
        } else {
            View toastView = toast.getView();
            TextView textView = toastView == null ? null : toastView.findViewById(R.id.toast_layout);
            if (textView != null) {
                textView.setText(text);
            } else {
                toast.setText(text);
            }
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null)
            toast.cancel();
    }

    /**
     * Drops the reference without cancelling, so a toast already on screen finishes normally and
     * the next call builds a new one.
     */
    public static void resetToast() {
        toast = null;
    }


    /**
     * Uses reflection to reach Toast's private mTN object and its mParams window parameters, then
     * sets the window flags and the enter/exit animation style. If a field is missing or
     * inaccessible, the exception is swallowed and the toast shows with default settings.
     */
    private static void setToastAnimation(Toast toast, Context context, int animRes) {
        try {
            Field mTN = Toast.class.getDeclaredField("mTN");
            mTN.setAccessible(true);
            Object mTNObj = mTN.get(toast);
            Field mParams = mTNObj.getClass().getDeclaredField("mParams");
            if (mParams != null) {
                mParams.setAccessible(true);
                Object mParamsObj = mParams.get(mTNObj);
                if (mParamsObj != null && mParamsObj instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsObj;
                    // While shown, the window is laid out in screen coordinates, keeps the screen
                    // on, and takes neither touch nor focus.
                    params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.windowAnimations = animRes;
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * @param drawable 图标(可空)
     */
    public static void showToastWithIcon(Context context, String message, Drawable drawable) {
        if (toast == null) {
            toast = new Toast(context);
        }
        // Duration, gravity and view are reset on every call, so even a reused shared Toast takes
        // on this layout.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView textView = toastView.findViewById(R.id.toast_layout);
        textView.setText(message);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        toast.setView(toastView);
        toast.show();
        // Cleared after showing, so the next call of any method builds a new Toast; the toast now
        // on screen can no longer be cancelled through cancelToast.
        toast = null;
    }


}
