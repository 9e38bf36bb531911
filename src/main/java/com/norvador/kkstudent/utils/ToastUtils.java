/*
 * Shows toasts mostly through one shared static Toast, so a new message replaces the visible one
 * instead of queuing behind it. makeText-based methods and custom-layout methods all write the
 * same field. A reused toast changes only its text: duration, gravity, layout and color stay as
 * set when it was created. For example, showLong after showShort keeps the short duration.
 * showCentered and showWide always build their own local toast. showWithIcon clears the field
 * after showing.
 */
package com.norvador.kkstudent.utils;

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

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.comp.toast.TToast;
import com.peldenix.lib.utils.DensityUtils;

import java.lang.reflect.Field;

/**
 * Toast统一管理类
 *
 */

public class ToastUtils {

    /**
     * Set by most show methods and read by cancel. It can hold either a makeText toast or a
     * custom-view toast.
     */
    private static Toast toast = null;

    /**
     * A null or empty message is ignored.
     */
    public static void showShort(Context context, CharSequence message) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            // Toast.setText throws RuntimeException when the shared toast has a custom view, such
            // as one from showWideToast. In that case a fresh makeText toast replaces it.
            try {
                toast.setText(message);
            } catch (RuntimeException e) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }
        }
        toast.show();
    }

    /**
     * message is a string resource id, so there is no emptiness check.
     */
    public static void showShort(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            try {
                toast.setText(message);
            } catch (RuntimeException e) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }
        }
        toast.show();
    }

    /**
     * LENGTH_LONG applies only when a new toast is created; a reused toast keeps its earlier
     * duration.
     */
    public static void showLong(Context context, CharSequence message) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showLong(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * duration is used only when the shared toast is created.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Uses a local toast, so the shared field is unchanged and cancel does not reach this one.
     */
    public static void showCentered(Context context, CharSequence message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(Context context, int message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static TToast customToast;

    public static void reset() {
        customToast = null;
    }

    /**
     * A null context falls back to the app context before resId is resolved.
     */
    public static void showWideToast(Context context, int resId) {
        if (context == null)
            context = KKStudentApp.getAppContext();
        showWideToast(context, context.getString(resId));
    }

    public static void showWideToast(Context context, CharSequence msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (context == null)
            context = KKStudentApp.getAppContext();
        // Drops a shared toast whose view lacks the R.id.toast_layout text view, such as a
        // makeText toast, so the wide layout is built fresh.
        if (toast != null && (toast.getView() == null
                || toast.getView().findViewById(R.id.toast_layout) == null)) {
            toast = null;
        }
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Places the toast 50dp below the top of the screen.
            int yPos = DensityUtils.dip2px(context, 50);
            toast.setGravity(Gravity.TOP, 0, yPos);

            final LayoutInflater inflate = LayoutInflater.from(context);
            final View toast_layout = inflate.inflate(R.layout.toast_wide, null);
            final TextView popText = (TextView)toast_layout.findViewById(R.id.toast_layout);
            popText.setText(msg);
            toast.setView(toast_layout);

            setToastAnimation(toast, context, R.style.toastAnima);
        } else {
            // Reuse changes only the text; layout, position and animation stay as first built.
            View v = toast.getView();
            TextView tv = (TextView) v.findViewById(R.id.toast_layout);
            if (tv != null)
                tv.setText(msg);
        }
        toast.show();
    }

    /**
     * Reuses the shared Toast object but replaces its view, duration and gravity. The field is
     * nulled after show, so the next call starts fresh.
     */
    public static void showWithIcon(Context context, String str, Drawable drawable) {
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        final LayoutInflater inflate = LayoutInflater.from(context);
        final View toast_layout = inflate.inflate(R.layout.toast_layout, null);
        final TextView popText = (TextView)toast_layout.findViewById(R.id.toast_layout);
        popText.setText(str);
        if (drawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
            // to its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            popText.setCompoundDrawables(null, drawable, null, null);
        }

        toast.setView(toast_layout);
        toast.show();
        toast = null;
    }

    /**
     * Builds a new centered wide toast on each call, with no reflection-based animation.
     */
    public static void showWide(Context context, CharSequence msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (context == null)
            context = KKStudentApp.getAppContext();
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        final LayoutInflater inflate = LayoutInflater.from(context);
        final View toast_layout = inflate.inflate(R.layout.toast_wide, null);
        final TextView popText = (TextView)toast_layout.findViewById(R.id.toast_layout);
        popText.setText(msg);
        toast.setView(toast_layout);

        toast.show();
    }

    public static void showWithColor(Context context, CharSequence msg, boolean colored) {
        if (TextUtils.isEmpty(msg))
            return;
        if (context == null)
            context = KKStudentApp.getAppContext();
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

            final LayoutInflater inflate = LayoutInflater.from(context);
            final View toast_layout = inflate.inflate(R.layout.toast_wide, null);
            final TextView popText = (TextView)toast_layout.findViewById(R.id.toast_layout);
            popText.setText(msg);
            // Text is white by default, or R.color.color_main when colored is true. Color is set
            // only on creation, so a reused toast keeps its earlier color.
            popText.setTextColor(Color.argb(255, 255, 255, 255));
            if(colored){
                popText.setTextColor(context.getResources().getColor(R.color.color_main));
            }
            toast.setView(toast_layout);
        } else {
            View v = toast.getView();
            TextView tv = (TextView) v.findViewById(R.id.toast_layout);
            if (tv != null)
                tv.setText(msg);
        }
        toast.show();
    }

    /**
     * Cancels only the shared toast, not local ones from showCentered or showWide.
     */
    public static void cancel() {
        if (toast != null)
            toast.cancel();
    }

    /**
     * Reads Toast's private mTN field and its mParams window parameters by reflection to set the
     * window animation. If either field is missing, the exception is swallowed and the toast keeps
     * its default animation.
     */
    private static void setToastAnimation(Toast toast, Context context, int res) {
        try {
            Field mTN = Toast.class.getDeclaredField("mTN");
            mTN.setAccessible(true);
            Object mTNObj = mTN.get(toast);
            Field mParamsField = mTNObj.getClass().getDeclaredField("mParams");
            if (mParamsField != null) {
                mParamsField.setAccessible(true);
                Object mParamsObj = mParamsField.get(mTNObj);
                if (mParamsObj != null && mParamsObj instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsObj;
                    // Assignment replaces all existing flags: the window lays out in screen, keeps
                    // the screen on, and takes neither touch nor focus.
                    params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.windowAnimations = res;
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
    }
}
