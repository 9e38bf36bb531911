/*
 * Shows the settings screen, with rows for account binding, about, and a placeholder feature, plus
 * a logout button that appears only for a logged-in student. Logout disconnects AppSession, logs
 * out StudentSession, notifies LoginEventDispatcher and closes the screen.
 */
package com.norvador.kkstudent.modules.personalCenter.setting;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvabex.rongyunui.audio.AppSession;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.LoginEventDispatcher;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.NetworkUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout bindingSocialAccountLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout expressLayout;
    private Button logoutButton;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.toolbar);
        bindingSocialAccountLayout = findViewById(R.id.settings_binding_social_account_rl);
        aboutUsLayout = findViewById(R.id.settings_about_us_rl);
        expressLayout = findViewById(R.id.settings_express_rl);
        logoutButton = findViewById(R.id.settings_logout_bt);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // The button's visibility follows StudentSession's login state at setup time.
        if (StudentSession.getInstance(mActivity).isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        bindingSocialAccountLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        expressLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_about_us_rl:
                // Opens OnActivity, the about screen with the version and update checks.
                startActivity(new Intent(mActivity, OnActivity.class));
                break;
            case R.id.settings_express_rl:
                // The express row only shows a "coming soon" toast.
                ToastUtils.showWideToast(mActivity, "功能敬请期待");
                break;
            case R.id.settings_logout_bt:
                // The loadAppSettings request is sent only when the network is available, and its
                // callbacks only log. The local logout steps below run regardless of network state
                // or of the request's outcome.
                if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
                    AppInfoManager.getInstance(mActivity).loadAppSettings(new RequestCallback() {
                        @Override
                        public void onReqSuccess() {
                            com.peldenix.lib.util.ToastUtils.e("TAG", "退出成功");
                        }

                        @Override
                        public void onReqFailed(int code, String msg) {
                            com.peldenix.lib.util.ToastUtils.e("TAG", "退出失败");
                        }
                    });
                }

                // The session is disconnected and logged out before listeners are notified, so
                // anything reacting to the logout event runs after StudentSession.logout.
                AppSession.disconnect();
                StudentSession.getInstance(KKStudentApp.getAppContext()).logout();
                LoginEventDispatcher.getInstance(KKStudentApp.getAppContext())
                        .notifyLoginOut();
                // Finishing removes this screen, whose logout button no longer applies once the
                // student is logged out.
                finish();
                break;
            default:
                break;
        }
    }

}
