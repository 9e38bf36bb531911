/*
 * Launch screen that runs a fade-in animation on the splash layout while AppInfoManager fetches
 * version and update information. Each of the two finishing events sets its own flag and calls
 * navigateNext. navigateTo starts an activity only once both flags are true, so whichever event
 * finishes last moves on. The first launch goes to GuideActivity and clears the "isNeedGuide"
 * preference; later launches go to MainActivity.
 */
package com.norvador.kkstudent.modules;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.guide.GuideActivity;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.PrefsUtils;

public class SplashActivity extends BaseActivity {
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private String tag = "<SplashFragment>";
    private FrameLayout splashLayout;
    private ImageView logoView;

    /**
     * 两个标识，是否动画结束、是否获取版本信息.
     */
    private boolean animationEnded = false;
    /**
     * Both flags start false and are only ever set to true, so navigation happens once, after the
     * later of the two events.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void findViewById() {
        splashLayout = (FrameLayout) findViewById(R.id.splash_rly);
        logoView = findViewById(R.id.splash_iv_logo);
    }

    @Override
    protected void init() {
        //从后台被带到前台时不再重复显示启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // Returning here skips loadData and startAnimation, so no request runs for an instance
            // that is already finishing.
            return;
        }
        setStatusBarColor(0, true);
        loadData();
        startAnimation();
    }

    @Override
    protected void setListener() {
    }

    private void loadData() {
        //获取版本信息
        AppInfoManager.getInstance(mActivity).checkUpdate(KeyboardUtils.getVersionName(mActivity), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // Failure also counts as loaded, so a failed version check never keeps the splash
                // screen from advancing.
                dataLoaded = true;
                navigateNext();
            }

            @Override
            public void onReqFailed(int code, String msg) {
                dataLoaded = true;
                navigateNext();
            }
        });
    }

    //启动动画
    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_enter);
        splashLayout.startAnimation(animation);
        animation.setAnimationListener(new SplashAnimationListener(this));
    }

    final void onAnimationFinished(Animation animation) {
        animationEnded = true;
        // Runs on the animation's end callback, passed along by SplashAnimationListener.
        navigateNext();
    }

    /*
     * navigate to next scene
     */
    private void navigateNext() {
        //判断是否需要跳转引导页
        if (PrefsUtils.getBoolean(getBaseContext(), "isNeedGuide", true)) {
            navigateTo(GO_GUIDE);
        } else {
            navigateTo(GO_HOME);
        }


    }

    /**
     * 根据页面跳转标识 进行活动跳转.
     *
     * @param what 跳转标识.
     */
    private void navigateTo(int what) {
        switch (what) {
            case GO_HOME:
                // Until both flags are true this does nothing, which turns the first of the two
                // navigateNext calls into a no-op.
                if (animationEnded && dataLoaded) {
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                }
                break;
            case GO_GUIDE:
                if (animationEnded && dataLoaded) {
                    startActivity(new Intent(mActivity, GuideActivity.class));
                    // The preference is written only on the actual navigation, so an interrupted
                    // first launch still shows the guide next time.
                    PrefsUtils.putBoolean(getBaseContext(), "isNeedGuide", false);
                    PrefsUtils.put(SplashActivity.this, "major", false);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the status and navigation bars and lays content out behind them. This is
            // reapplied every time the window regains focus, because the system can clear these
            // flags. Sticky immersive mode is added only on API 19 and later, where it exists.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

}
