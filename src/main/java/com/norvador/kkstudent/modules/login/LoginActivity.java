/*
 * Runs the phone-number login screen, where the user asks for an SMS code and then signs in with
 * it. Every click first reads and normalizes the phone field, then either closes the screen,
 * requests a code, or submits phone and code to StudentSession. A successful code request starts a
 * 60-step countdown that disables the code button until it reaches zero. If the screen was opened
 * with the "isTokenError" extra, it shows an expiry toast at start, and leaving it opens
 * MainActivity with "isShowHome" set.
 */
package com.norvador.kkstudent.modules.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvabex.rongyunui.audio.AppSession;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.NetworkUtils;
import com.peldenix.lib.utils.ValidateUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeIv;
    private EditText phoneEdit, codeEdit;
    /**
     * Tapped to request a code, and also used to show the countdown text and the "重新获取" label.
     */
    private TextView codeText;
    private RelativeLayout loginLayout;
    private Disposable countdownDisposable;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViewById() {
        closeIv = (ImageView) findViewById(R.id.login_close_iv);
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        codeText = (TextView) findViewById(R.id.login_code_tv);
        loginLayout = (RelativeLayout) findViewById(R.id.login_rl);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);

        // The "isTokenError" extra is read here and again in openHomeIfTokenError, so both the
        // expiry toast and the return to MainActivity depend on the same launching intent.
        if (getIntent().getBooleanExtra("isTokenError", false)) {
            ToastUtils.showWideToast(LoginActivity.this, "登录已失效，请重新登录！");
        }
        // Runs on every open of the screen, whether or not the token-error extra is present.
        AppSession.logout();

    }

    @Override
    protected void setListener() {
        closeIv.setOnClickListener(this);
        codeText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read and normalized before the switch, so it is computed even for the close
        // button, which ignores it.
        String phone = phoneEdit.getText().toString().trim();
        phone = normalizePhone(phone);
        switch (v.getId()) {
            case R.id.login_close_iv:
                finish();
                break;
            case R.id.login_code_tv: // 发送验证码
                // Empty and malformed numbers get the same error message, so the user cannot tell
                // which check failed.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showWideToast(mActivity, R.string.phone_number_error);
                    return;
                }
                if (!ValidateUtils.isPhoneValid(phone)) {
                    ToastUtils.showWideToast(mActivity, R.string.phone_number_error);
                    return;
                }
                sendVerifyCode(phone);
                break;
            case R.id.login_rl:
                login(phone, codeEdit.getText().toString());
                break;
        }
    }

    /**
     * Only checks connectivity locally; with no network the request is never made and only a toast
     * is shown.
     */
    private void sendVerifyCode(String phone) {
        if (NetworkUtils.isNetworkConnected(KKStudentApp.getAppContext())) {
            StudentSession.getInstance(LoginActivity.this).login(phone, "login", new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button enabled for another try.
                    startCountdown();
                    codeEdit.setText("");
                }

                @Override
                public void onReqFailed(int errorCode, String errorMsg) {
                    // Shows the server's error text through two different toast helpers.
                    com.peldenix.lib.util.ToastUtils.error(errorMsg);
                    ToastUtils.showWideToast(mActivity, errorMsg);
                }
            });
        } else {
            ToastUtils.showWideToast(mActivity, R.string.tips_no_network);
        }
    }

    /**
     * The checks run in order (phone present, phone valid, code present, code length), and the
     * first failure shows its toast and returns before any loading dialog opens.
     */
    private void login(String phone, String codeStr) {
        if (phone == null || TextUtils.isEmpty(phone)) {
            ToastUtils.showWideToast(mActivity, R.string.phone_number_error);
            return;
        }
        if (!ValidateUtils.isPhoneValid(phone)) {
            ToastUtils.showWideToast(mActivity, R.string.phone_number_error);
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showWideToast(mActivity, "请输入验证码");
            return;
        }
        // The code must be exactly 4 characters; "123" and "12345" are both rejected without a
        // network call.
        if(codeStr.length() != 4){
            ToastUtils.showWideToast(mActivity, "验证码填写有误");
            return;
        }

        showLoadingDialog();
        StudentSession.getInstance(LoginActivity.this).loginWithPhone(KKStudentApp.getAppContext(), phone, codeStr,
                new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        // The activity that launched this screen receives RESULT_OK, which is how
                        // it learns the login succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(getApplicationContext(), errorMsg);
                    }
                });
    }

    /**
     * Removes every "+86" and every non-digit character, so "+86 138-0000-0000" becomes
     * "13800000000".
     */
    private String normalizePhone(String phone) {
        String regEx = "(\\+86)|[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phone);
        return m.replaceAll("");
    }

    /**
     * The code field takes focus so the user can type the code at once; the button is disabled
     * when the countdown subscribes and enabled again when the value 0 arrives.
     */
    private void startCountdown() {
        codeText.setTextColor(getResources().getColor(R.color.color_text_title));
        codeEdit.requestFocus();
        countdownDisposable = KeyboardUtils.countdown(60).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                codeText.setEnabled(false);
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                if (integer == 0) {
                    String phone = phoneEdit.getText().toString();
                    // Reads the raw field text, not the normalized number, so the re-enabled
                    // button's color depends on the raw character count being at least 13.
                    if (phone == null || phone.length() < 13) {
                        codeText.setTextColor(getResources().getColor(R.color.color_text_title));
                    } else {
                        codeText.setTextColor(getResources().getColor(R.color.color_main));
                    }
                    codeText.setText("重新获取");
                    codeText.setEnabled(true);
                } else {
                    // Any non-zero tick shows the remaining count, for example 42 becomes "42s".
                    codeText.setText(integer + "s");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openHomeIfTokenError();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openHomeIfTokenError();
    }

    /**
     * Opens MainActivity with "isShowHome" only when this screen was started for an expired token;
     * both the back-key handler and onBackPressed call it.
     */
    private void openHomeIfTokenError() {
        if (getIntent().getBooleanExtra("isTokenError", false)) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("isShowHome", true);
            startActivity(intent);
        }
    }

}
