/*
 * Offers two separate ways to flash a message. attach puts a ToastLayout into a caller-supplied
 * parent once and afterwards only swaps its text. showToast instead uses the WindowManager to add
 * a top-of-screen overlay window holding a ToastAnimationView, and reuses that overlay while it
 * exists. When the hide animation ends it removes the overlay and clears the static references, so
 * the next call builds a fresh one.
 */
package com.norvador.kkstudent.modules.comp.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvador.kkstudent.R;

public class TToast {
    private ViewGroup mParentView;
    private ToastLayout mToastLayout;
    private boolean mIsAttach;

    public TToast(ViewGroup parentView) {
        mParentView = parentView;
        mToastLayout = new ToastLayout(parentView.getContext());
    }

    public void attach(String title) {
        mToastLayout.setText(title);
        // The flag stops a second call from adding the same view to the parent twice, so later
        // calls only change the text.
        if (!mIsAttach) {
            if (mParentView != null) {
                mParentView.addView(mToastLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mIsAttach = true;
        }
    }

    // toast显示
    public static void showToast(Context context, String title) {
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // sView and sToast are set and cleared together, so null means no overlay is attached and
        // one must be built. A call made while the slide-in is playing only changes the text,
        // because showAnimaToast ignores it.
        if (sView == null && sToast == null) {
            sView = View.inflate(context.getApplicationContext(), R.layout.my_toast, null);
            sToast = (ToastAnimationView) sView.findViewById(R.id.toast1);

            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.TOP;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = WindowManager.LayoutParams.TYPE_TOAST;  //type参数值表示哪个Window window的显示级别
            // The overlay takes no focus and no touches, so input passes through to the app
            // underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            wm.addView(sView, params); // 将sView添加到屏幕上
        }

        sToast.setText(title);     //标题
        sToast.showAnimaToast(new ToastLayout.OnToastEndListener() {

            @Override
            public void onToastEnd() {
                if (sView != null) {
                    wm.removeView(sView); // 将sView从屏幕上删除
                    sView = null;
                    sToast = null;
                }

            }
        });
    }

    private static WindowManager wm;
    private static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private static View sView;
    private static ToastAnimationView sToast;


}
