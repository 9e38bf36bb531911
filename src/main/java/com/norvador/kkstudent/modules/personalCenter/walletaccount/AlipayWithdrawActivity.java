/*
 * Lets the user withdraw a wallet balance to a payment account. The balance and money type arrive
 * as intent extras and are shown to two decimals, with the amount field prefilled and a saved
 * account filled in. A text watcher checks the typed amount against the shown balance and switches
 * the hint and the withdraw button on or off. Pressing withdraw needs a stored auth flag of "3"
 * and then sends a first payByAlipay request. Once that succeeds, the fee is read and the user
 * confirms in a password dialog or a plain dialog, which sends a second request; results end in
 * success or failure dialogs, and success closes the screen.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.WalletManager;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.PswInputView;
import com.norvador.kkstudent.modules.comp.dialog.KuakaoDialog;
import com.norvador.kkstudent.modules.personalCenter.auth.AuthActivity;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.norvador.kkstudent.utils.DialogUtils;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 支付宝提现
 */
public class AlipayWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private TextView serviceTv;
    private EditText accountEt;
    private ImageView accountClearIv;
    private EditText moneyEt;
    private ImageView moneyClearIv;
    private TextView balanceTv;
    private Button withdrawBtn;
    private TextView hintTv;
    private LinearLayout balanceLayout;

    /**
     * Password entry view and dialog of the current withdrawal; they are kept in fields so the
     * nested listeners in submitWithdraw can close the keyboard, dismiss the dialog and clear the
     * input.
     */
    PswInputView pswInput;
    AlertDialog passwordDialog;
    /**
     * Money type read from the intent extras and passed unchanged to every payByAlipay request.
     */
    private String moneyType;
    private int mode;
    /**
     * Formats with exactly two decimals and at least one integer digit, e.g. 12.5 becomes "12.50"
     * and 0.3 becomes "0.30"; used for both the balance and the fee.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    protected int getContentLayout() {
        return R.layout.activity_alipay_withdraw;
    }

    @Override
    protected void findViewById() {
        serviceTv = findViewById(R.id.alipay_withdraw_service);
        backIv = findViewById(R.id.alipay_withdraw_return);
        withdrawBtn = findViewById(R.id.alipay_withdraw_btn);
        moneyEt = findViewById(R.id.alipay_withdraw_money);
        balanceTv = findViewById(R.id.alipay_withdraw_balance);
        hintTv = findViewById(R.id.alipay_withdraw_hint);
        accountEt = findViewById(R.id.alipay_withdraw_accounts);
        accountClearIv = findViewById(R.id.alipay_withdraw_accounts_clear);
        moneyClearIv = findViewById(R.id.alipay_withdraw_edit_clear);
        balanceLayout = findViewById(R.id.alipay_withdraw_balance_ll);

    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        loadWithdrawInfo();

    }

    @Override
    protected void setListener() {
        serviceTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        withdrawBtn.setOnClickListener(this);
        accountClearIv.setOnClickListener(this);
        moneyClearIv.setOnClickListener(this);

        // Checks the amount again on every edit; it reads both the amount field and the balance
        // label, so the balance text set by loadWithdrawInfo is the upper limit.
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editNum = moneyEt.getText().toString();
                String balansStr = balanceTv.getText().toString();
                // A blank or "null" balance label counts as 0, so any valid positive amount is
                // then treated as over the limit.
                if (balansStr == null || TextUtils.isEmpty(balansStr) || balansStr.equals("null")) {
                    balansStr = "0";
                }
                if (!TextUtils.isEmpty(editNum)) {
                    // Three outcomes. A valid amount above the balance shows the over-limit hint,
                    // a valid amount within it hides the hint and enables the button, and a
                    // malformed amount shows the format hint. E.g. with balance "100.00", "150" is
                    // over the limit, "99.9" enables the button and "12.345" is rejected by
                    // isValidAmount.
                    if (isValidAmount(editNum)) {
                        if (Double.parseDouble(editNum) > Double.parseDouble(balansStr)) {
                            updateHint(true, true);
                            setWithdrawEnabled(false);
                        } else {
                            updateHint(false, false);
                            setWithdrawEnabled(true);
                        }
                    } else {
                        updateHint(true, false);
                        setWithdrawEnabled(false);
                    }

                } else {
                    // An empty field hides the hint but still disables the button.
                    updateHint(false, false);
                    setWithdrawEnabled(false);
                }

            }
        });
    }

    /**
     * When offline it only shows a toast, so the balance label keeps its layout text and the
     * account is not prefilled. Otherwise the "money" extra is parsed with BigDecimal and
     * formatted, e.g. "8.5" shows as "8.50" in both the balance label and the amount field.
     */
    public void loadWithdrawInfo() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showWideToast(getApplication(), "请检查您的网络连接！");
        } else {
            String money = getIntent().getStringExtra("money");
            moneyType = getIntent().getStringExtra("moneyType");
            BigDecimal bd = new BigDecimal(money);
            money = moneyFormat.format(bd.doubleValue());
            balanceTv.setText("" + money);
            moneyEt.setText("" + money);
            if (!TextUtils.isEmpty(money)) {
                // Puts the cursor after the prefilled amount so editing starts from the end.
                moneyEt.setSelection(money.length());
            }
            // Prefills the account only when WalletManager holds a non-empty one; otherwise the
            // field keeps its current text.
            String aliPay = WalletManager.getInstance(mActivity).getAliPay();
            if (aliPay != null && !TextUtils.isEmpty(aliPay)) {
                accountEt.setText(aliPay);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_withdraw_return:
                finish();
                break;
            case R.id.alipay_withdraw_btn:
                // Withdrawing depends on the cached "authFlag" preference. An empty flag makes the
                // tap do nothing, "3" goes on to submitWithdraw, and any other value shows the
                // identity-verification prompt.
                String authFlag = PreferenceUtils.getString(mActivity, "authFlag", "");
                if (!TextUtils.isEmpty(authFlag)) {
                    if (authFlag.equals("3")) {
                        submitWithdraw();
                    } else {
                        showAuthRequired();
                    }
                }
                break;
            case R.id.alipay_withdraw_service:
                // Opens the contact page URL from StudentRepository in the in-app web screen.
                String url = StudentRepository.getInstance(mActivity).getStuContactUsUrl();
                H5Activity.launch(mActivity, url, "联系客服");
                break;

            case R.id.alipay_withdraw_accounts_clear:
                accountEt.setText("");
                break;

            case R.id.alipay_withdraw_edit_clear:
                // Resets the hint and balance row directly; setting the text to empty also runs
                // the watcher, which disables the button.
                hintTv.setVisibility(View.INVISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                moneyEt.setText("");
                break;
        }
    }

    /**
     * Works in two steps. A first payByAlipay call, with an empty password and "1", must succeed
     * before anything is confirmed. Then the fee read from WalletManager is shown, and a
     * confirming action sends the same account, money type and amount again with "2".
     * WalletManager.isWithdrawPwd() decides whether that confirmation is a password dialog or a
     * plain dialog.
     */
    public void submitWithdraw() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showWideToast(getApplication(), R.string.app_no_net);
        } else {
            // Captured as finals so every later callback sends the amount and account as they were
            // when withdraw was pressed.
            final String amount = moneyEt.getText().toString();
            final String account = accountEt.getText().toString().trim();
            // Rejects an empty or non-positive amount, e.g. "0.00", before any network call.
            if (amount == null || TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
                ToastUtils.showWideToast(getBaseContext(), "提现金额须大于0,请重新填写提现金额");
                return;
            }
            if (account == null || TextUtils.isEmpty(account)) {
                ToastUtils.showWideToast(getBaseContext(), "支付宝账号不能为空，请输入支付宝账号");
                return;
            }
            try {
                // Both callbacks of the first request close this loading dialog.
                showLoadingDialog();
                WalletManager.getInstance(getBaseContext())
                        .payByAlipay(account, "", moneyType, BigDecimal.valueOf(Double.parseDouble(amount)), "1", new RequestCallback() {
                            @Override
                            public void onReqSuccess() {
                                closeLoadingDialog();
                                // The fee is read only after the first request succeeds, then
                                // formatted to two decimals for the dialog text.
                                BigDecimal bd = WalletManager.getInstance(getBaseContext()).getFee();
                                final String fee = moneyFormat.format(bd.doubleValue());
                                /**
                                 * 判断是否有提现密码
                                 */
                                if (WalletManager.getInstance(mActivity).isWithdrawPwd()) {
                                    final View v = LayoutInflater.from(mActivity).inflate(R.layout.dalog_mima, null);
                                    ImageView dalog_pwd_iv = (ImageView) v.findViewById(R.id.dalog_pwd_iv);
                                    TextView dalog_pwd_withdraw = (TextView) v.findViewById(R.id.dalog_pwd_withdraw);
                                    // The title reads the amount field again rather than using the
                                    // captured amount.
                                    dalog_pwd_withdraw.setText("提现" + moneyEt.getText().toString().trim() + "元");

                                    TextView dialog_tax = (TextView) v.findViewById(R.id.dialog_tax);
                                    dialog_tax.setText("根据国家劳动法规定，本次提现将会扣除税额：" + fee +"元，启明教育补贴" +fee+ "元");
                                    TextView dalog_pwd_forget = (TextView) v.findViewById(R.id.dalog_pwd_forget);
                                    // The forgot link opens phone verification with isWithdrawPwd
                                    // false and isForgotPwd true, so that screen is titled as
                                    // setting a password.
                                    dalog_pwd_forget.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mActivity, CheckPhoneNumberActivity.class);
                                            intent.putExtra("isWithdrawPwd", false);
                                            intent.putExtra("isForgotPwd", true);
                                            startActivity(intent);
                                        }
                                    });

                                    pswInput = (PswInputView) v.findViewById(R.id.psw_input);

                                    // Stored in the field so the close icon and the input callback
                                    // dismiss this same dialog instance.
                                    passwordDialog = new AlertDialog.Builder(mActivity).setView(v).create();
                                    passwordDialog.show();
                                    // Opens the soft keyboard for the password view.
                                    KeyboardUtils.openKeyboard(mActivity);
                                    dalog_pwd_iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pswInput.closeKeyboard();
                                            passwordDialog.dismiss();
                                        }
                                    });

                                    // Runs once the password view reports a complete entry; the
                                    // typed password goes into the second request with "2".
                                    pswInput.setInputCallBack(new PswInputView.InputCallBack() {
                                        @Override
                                        public void onInputFinish(final String password) {
                                            // When offline the dialog stays open and only a toast
                                            // is shown; when online, the keyboard and dialog close
                                            // before the request is sent.
                                            if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
                                                showLoadingDialog();
                                                pswInput.closeKeyboard();
                                                passwordDialog.dismiss();
                                                WalletManager.getInstance(mActivity)
                                                        .payByAlipay(account, password, moneyType, BigDecimal.valueOf(Double.parseDouble(amount)), "2", new RequestCallback() {
                                                            @Override
                                                            public void onReqSuccess() {
                                                                closeLoadingDialog();
                                                                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "提现申请成功");
                                                                showWithdrawSuccess();
                                                            }

                                                            @Override
                                                            public void onReqFailed(int code, String msg) {
                                                                closeLoadingDialog();
                                                                showWithdrawFailed(msg);
                                                            }
                                                        });
                                            } else {
                                                closeLoadingDialog();
                                                ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
                                            }
                                            // Whatever the outcome, the password view is cleared
                                            // 2000 ms later so a retry starts from an empty entry.
                                            pswInput.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pswInput.clearResult();
                                                }
                                            }, 2000);
                                        }
                                    });
                                } else {
                                    // Without a withdraw password the user confirms in a plain
                                    // dialog; the second request then sends an empty password.
                                    DialogUtils.showDialog(mActivity, "提现" + amount + "元", "根据国家劳动法规定，本次提现将扣税" + fee +"元，启明教育补贴" +fee+ "元", KuakaoDialog.STATE_NULL, "确定", new KuakaoDialog.onButtonClickListener() {
                                        @Override
                                        public void onClick(KuakaoDialog dialog) {
                                            dialog.dismiss();
                                            if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
                                                showLoadingDialog();
                                                WalletManager.getInstance(mActivity)
                                                        .payByAlipay(account, "", moneyType, BigDecimal.valueOf(Double.parseDouble(amount)), "2", new RequestCallback() {
                                                            @Override
                                                            public void onReqSuccess() {
                                                                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "提现申请成功");
                                                                closeLoadingDialog();
                                                                showWithdrawSuccess();
                                                            }

                                                            @Override
                                                            public void onReqFailed(int code, String msg) {
                                                                // This branch shows a failure toast as well as the
                                                                // failure dialog with the server message.
                                                                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "提现申请失败");
                                                                closeLoadingDialog();
                                                                showWithdrawFailed(msg);
                                                            }
                                                        });
                                            } else {
                                                closeLoadingDialog();
                                                ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
                                            }

                                        }
                                    });
                                }

                            }

                            @Override
                            public void onReqFailed(int code, String msg) {
                                // A failed first request ends here, so no fee or confirmation is
                                // shown.
                                closeLoadingDialog();
                                showWithdrawFailed(msg);
                            }
                        });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shown when the auth flag is set but is not "3". The button opens AuthActivity and then
     * dismisses the dialog only while this activity is alive and the dialog is still showing.
     */
    public void showAuthRequired() {
        DialogUtils.showDialog(mActivity, "提现申请失败", "你还没有完成身份认证，不可提现", KuakaoDialog.STATE_FAIL, "去验证", new KuakaoDialog.onButtonClickListener() {
            @Override
            public void onClick(KuakaoDialog dialog) {
                Intent intent = new Intent(mActivity, AuthActivity.class);
                startActivity(intent);
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /*提现成功*/
    public void showWithdrawSuccess() {
        // Acknowledging the success dialog also finishes this activity.
        final String content = "提现申请成功，24小时之内没收到转账请联系我们";
        DialogUtils.showDialog(mActivity, "提现申请成功", content, KuakaoDialog.STATE_SUCCESS, "知道了", new KuakaoDialog.onButtonClickListener() {
            @Override
            public void onClick(KuakaoDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Shows the message supplied by the server; dismissal is skipped if the activity is finishing
     * or the dialog is no longer showing.
     */
    public void showWithdrawFailed(String msg) {
        DialogUtils.showDialog(mActivity, "提现申请失败", msg, KuakaoDialog.STATE_FAIL, "知道了", new KuakaoDialog.onButtonClickListener() {
            @Override
            public void onClick(KuakaoDialog dialog) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Accepts a positive decimal with no leading zeros and at most two fraction digits. Zero
     * values such as "0" or "0.00" and unparseable text fail first. Then "12" passes the integer
     * pattern, "0.5" the zero-point pattern and "12.34" the last one, while "012" and "12.345"
     * match none and are rejected.
     */
    private boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        try {
            double check = Double.parseDouble(amount);
            if (check == 0)
                return false;
        } catch (Exception e) {
            return false;
        }
        if (Pattern.matches("[1-9]{1,1}[0-9]{0,}", amount)) {
            return true;
        }
        if (Pattern.matches("[0]{1,1}[.]{1,1}[0-9]{1,2}", amount)) {
            return true;
        }
        return Pattern.matches("[1-9]{1,1}[0-9]{0,}[.]{0,}[0-9]{1,2}", amount);

    }


    boolean withdrawEnabled = false;

    /**
     * Disabling swaps to the grey background and makes the button unclickable, so taps on it are
     * ignored; the flag mirrors the last state set.
     */
    public void setWithdrawEnabled(boolean enable) {
        withdrawEnabled = enable;
        withdrawBtn.setBackgroundResource(enable ? R.drawable.deepblue_button_darkblue : R.drawable.btn_grey_solid);
        withdrawBtn.setClickable(enable);

    }

    /**
     * isShow switches between the red hint and the balance row, so only one of them is visible at
     * a time. isOverLimit picks the over-limit or bad-format message, and it sets that text even
     * when the hint is hidden.
     */
    public void updateHint(boolean isShow, boolean isOverLimit) {
        hintTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        hintTv.setText(isOverLimit ? "输入金额已超过可提现金额" : "请输入正确的金额");
        hintTv.setTextColor(Color.RED);
        balanceLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
}
