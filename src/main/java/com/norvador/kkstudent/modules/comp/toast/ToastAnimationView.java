/*
 * A text view that animates itself like a drop-down toast: it slides and fades in from above,
 * holds, then slides up and fades, and only then calls the end listener. Each of the three phases
 * takes about 1000 ms, so the listener fires roughly three seconds after the call. The animation
 * objects are created on first use and reused on every later call. Values captured in them, such
 * as the height, therefore stay fixed after the first show.
 */
package com.norvador.kkstudent.modules.comp.toast;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.peldenix.lib.util.DensityUtil;

/**
 * @des：仿原生toast
 */
public class ToastAnimationView extends AppCompatTextView {

    private int padding;
    private int mHeight;
    /**
     * True except while the slide-in plays. It is reset when the slide-in ends, so a new call
     * during the hold or the slide-out is not blocked.
     */
    private boolean isAnimEnd = true;

    public ToastAnimationView(Context context) {
        super(context);
        init();
    }

    public ToastAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToastAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight reflects the last layout, and onLayout refreshes it. mHeight is read only when
        // the slide-out translation is first built.
        mHeight = getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
    }

    private Handler handler = new Handler();

    private void init() {
        handler = new Handler();
        // 50 dp converted to pixels, used as the resting offset below the layout position; at
        // density 2 this is 100 px.
        padding = DensityUtil.dp2px(getContext(), 50.0f);
    }

    private AnimationSet downAnimSet;
    private AlphaAnimation downAlphaAnim;
    private TranslateAnimation downTransAnim;

    public void showAnimaToast(final ToastLayout.OnToastEndListener listener) {
        if (!isAnimEnd) return;

        if (downAnimSet == null) {
            // Passing false lets each child keep its own interpolator. setFillAfter holds the
            // final offset once the slide-in ends, and the 1000 ms duration applies to both
            // children.
            downAnimSet = new AnimationSet(false);
            downAnimSet.setFillAfter(true);
            downAnimSet.setDuration(1000);
        }
        // The set is reused, so it is emptied first to keep repeated calls from adding the same
        // children twice.
        downAnimSet.getAnimations().clear();
        if (downAlphaAnim == null) {
            downAlphaAnim = new AlphaAnimation(0.5f, 1.0f);
        }
        if (downTransAnim == null) {
            // The translation starts one full view height above the view's position (relative to
            // self, -1.0) and ends padding pixels below it. The strong decelerate factor puts most
            // of the movement early in the phase.
            downTransAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, padding);  //执行Y轴反向执行
            downTransAnim.setInterpolator(new DecelerateInterpolator(4.0f)); //设置减速插值器
        }
        downAnimSet.addAnimation(downAlphaAnim);   //透明度改变,透明到实
        downAnimSet.addAnimation(downTransAnim);
        // The listener is replaced on each call, so the one from the latest accepted call is the
        // one notified.
        downAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimEnd = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {  //下滑动画结束，延时后上滑
                isAnimEnd = true;
                // This 1000 ms delay is the hold time at the resting offset before the slide-out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (upAnimSet == null) {
                            upAnimSet = new AnimationSet(false);
                            upAnimSet.setFillAfter(true);
                            upAnimSet.setDuration(1000);
                        }
                        upAnimSet.getAnimations().clear();
                        if (upAlphaAnim == null) {
                            upAlphaAnim = new AlphaAnimation(1.0f, 0.5f);
                        }
                        if (upTransAnim == null) {
                            // Moves from the resting offset to one view height above the origin.
                            // For example, with padding 100 and mHeight 80 it goes from +100 to
                            // -80 px.
                            upTransAnim = new TranslateAnimation(
                                    0.0f, 0.0f, padding, -mHeight);
                            upTransAnim.setInterpolator(new DecelerateInterpolator());
                        }

                        upAnimSet.addAnimation(upAlphaAnim);
                        upAnimSet.addAnimation(upTransAnim);

                        startAnimation(upAnimSet);

                        upAnimSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (listener != null) {
                                    listener.onToastEnd();
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(downAnimSet);
    }

    private AnimationSet upAnimSet;
    private AlphaAnimation upAlphaAnim;
    private TranslateAnimation upTransAnim;

    public interface OnToastEndListener {
        void onToastEnd();
    }
}
