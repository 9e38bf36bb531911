/*
 * Confirms the account phone number with a verification code before opening the withdraw password
 * screen. Tapping get-code asks WalletManager.submitOrder for a "cashPassword" code on the stored
 * phone. Once that succeeds, a 60-second countdown disables the button until it reaches 0, and
 * onDestroy disposes of that countdown. Confirm sends the phone and typed code to
 * verifyCashPassword; on success it opens SetWithdrawPassActivity with the isWithdrawPwd and
 * isForgotPwd extras forwarded, then finishes.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.WalletManager;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.StatusBarUtils;
import com.peldenix.lib.utils.ValidateUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CheckPhoneNumberActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleTv;
    private Button confirmBtn;
    private TextView getCodeTv;
    private TextView phoneTv;
    private EditText codeEt;
    /**
     * Length passed to the countdown that locks the get-code button.
     */
    private int countdownSeconds = 60;//倒计时
    /**
     * Both flags come from intent extras and are forwarded unchanged to SetWithdrawPassActivity;
     * isWithdrawPwd also chooses the title.
     */
    private boolean isForgotPwd;
    private boolean isWithdrawPwd;//是否是修改密码的
    /**
     * Countdown subscription; it is disposed in onDestroy so ticks stop updating views after the
     * screen is gone.
     */
    private Disposable countdownDisposable;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_check_phone_number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        findViewById();
        init();
        setListener();

    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.set_withdraw_title_tv);
        confirmBtn = (Button) findViewById(R.id.set_withdraw_ok_bt);
        getCodeTv = (TextView) findViewById(R.id.set_withdraw_getcode_tv);
        phoneTv = (TextView) findViewById(R.id.set_withdraw_phone_tv);
        codeEt = (EditText) findViewById(R.id.set_withdraw_code_et);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void init() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Missing extras default to false, which gives the set-password title.
        isWithdrawPwd = getIntent().getBooleanExtra("isWithdrawPwd", false);
        isForgotPwd = getIntent().getBooleanExtra("isForgotPwd", false);
        if (isWithdrawPwd) {
            titleTv.setText("修改提现密码");
        } else {
            titleTv.setText("设置提现密码");
        }
        // Shows the stored phone masked by ValidateUtils; the same unmasked phone is sent with
        // both requests.
        phoneTv.setText(ValidateUtils.maskPhone(WalletManager.getInstance(mActivity).getPhone()));
    }

    @Override
    protected void setListener() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = codeEt.getText().toString().trim();
                // An empty code only shows a toast; no request is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showWideToast(getApplicationContext(), "请填写验证码");
                } else {
                    showLoadingDialog();
                    // On success this screen finishes after starting the next one, so it is
                    // removed from the back stack.
                    WalletManager.getInstance(mActivity).verifyCashPassword(WalletManager.getInstance(mActivity).getPhone(), code, new RequestCallback() {
                        @Override
                        public void onReqSuccess() {
                            closeLoadingDialog();
                            Intent intent = new Intent(getApplicationContext(), SetWithdrawPassActivity.class);
                            intent.putExtra("isWithdrawPwd", isWithdrawPwd);
                            intent.putExtra("isForgotPwd", isForgotPwd);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onReqFailed(int code, String msg) {
                            closeLoadingDialog();
                            ToastUtils.showWideToast(getApplicationContext(), msg);
                        }
                    });
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts only after the code request succeeds; a failure shows the
                // server message and leaves the button enabled.
                WalletManager.getInstance(mActivity).submitOrder(WalletManager.getInstance(mActivity).getPhone(), "cashPassword", new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        // doOnSubscribe disables the button as the countdown starts; each emitted
                        // value is shown as seconds, and 0 enables the button again with a retry
                        // label.
                        countdownDisposable = KeyboardUtils.countDown(countdownSeconds).doOnSubscribe(new Consumer() {
                            public void onCountdownStart(@NonNull Disposable disposable) {
                                getCodeTv.setEnabled(false);
                            }

                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                onCountdownStart((Disposable) o);
                            }
                        }).subscribe(new Consumer() {
                            public void onCountdownTick(@NonNull Integer second) {
                                if (second == 0) {
                                    getCodeTv.setText("重新获取");
                                    getCodeTv.setEnabled(true);
                                } else {
                                    getCodeTv.setText(second + "s");
                                }
                            }

                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                onCountdownTick((Integer) o);
                            }
                        });
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        ToastUtils.showWideToast(getApplicationContext(), msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever requested successfully, so there is nothing to dispose.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }
}
