/*
 * Collects a six-digit withdrawal password from an on-screen keypad and sends it to WalletManager.
 * Each digit press appends to pinList and shows the digit in the next of six boxes. The sixth
 * press calls submitPassword, which joins the digits and picks a step from three flags. With the
 * isWithdrawPwd extra set, the first code goes to applyWithdraw, and only that call's success
 * switches the screen to new-password entry. Otherwise the first code is stored, and a second
 * matching code goes to applyRecharge or applyTransfer. Throughout, inputIndex equals
 * pinList.size() minus one.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.WalletManager;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class SetWithdrawPassActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;
    private Button digit0Button;
    private TextView pinText1;
    private TextView pinText2;
    private TextView pinText3;
    private TextView pinText4;
    private TextView pinText5;
    private TextView pinText6;
    private ImageButton deleteButton;
    /**
     * Filled in init: digitButtons[i] is the key for digit i, so a loop index doubles as the digit
     * value, and pinTexts[k] is the box for the (k+1)th digit.
     */
    private TextView[] pinTexts = new TextView[6];
    private Button[] digitButtons = new Button[10];
    /**
     * Digits typed so far, in order; joinPassword concatenates them, so [0,4,7] gives "047" and
     * leading zeros survive.
     */
    private List<Integer> pinList = new ArrayList<>();
    private TextView titleText;
    /**
     * Cleared only when the applyWithdraw request succeeds; while true, every completed code goes
     * to applyWithdraw instead of the two-entry flow.
     */
    private boolean isWithdrawPwdMode;      // 修改原有提现密码的模式
    /**
     * Position of the last filled box, -1 when empty; the delete handler relies on it matching the
     * last pinList position.
     */
    private int inputIndex = -1;            // 每次点击一个按钮，inputIndex++ ，每次点击删除一次，inputIndex--
    /**
     * Null or empty means the next completed code is a first entry; it is reset on a mismatch or a
     * failed request, so both entries start again.
     */
    private String firstPassword;           // 保存第一次输入的密码
    /**
     * Set true only in the applyWithdraw success callback; it later routes the confirmed new code
     * to applyTransfer rather than applyRecharge.
     */
    private boolean passwordSet;            // 旧的提现密码已验证通过
    private TextView tipsText;
    /**
     * When true, the confirmed code also goes to applyTransfer even though no old password was
     * entered on this screen.
     */
    private boolean isForgotPwd;            // 是否是忘记密码进来的

    @Override
    protected int getContentLayout() {
        return R.layout.activity_set_withdraw_pass;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        digit0Button = (Button) findViewById(R.id.set_withdraw_0_bt);
        digit1Button = (Button) findViewById(R.id.set_withdraw_1_bt);
        digit2Button = (Button) findViewById(R.id.set_withdraw_2_bt);
        digit3Button = (Button) findViewById(R.id.set_withdraw_3_bt);
        digit4Button = (Button) findViewById(R.id.set_withdraw_4_bt);
        digit5Button = (Button) findViewById(R.id.set_withdraw_5_bt);
        digit6Button = (Button) findViewById(R.id.set_withdraw_6_bt);
        digit7Button = (Button) findViewById(R.id.set_withdraw_7_bt);
        digit8Button = (Button) findViewById(R.id.set_withdraw_8_bt);
        digit9Button = (Button) findViewById(R.id.set_withdraw_9_bt);

        pinText1 = (TextView) findViewById(R.id.set_withdraw_1_tv);
        pinText2 = (TextView) findViewById(R.id.set_withdraw_2_tv);
        pinText3 = (TextView) findViewById(R.id.set_withdraw_3_tv);
        pinText4 = (TextView) findViewById(R.id.set_withdraw_4_tv);
        pinText5 = (TextView) findViewById(R.id.set_withdraw_5_tv);
        pinText6 = (TextView) findViewById(R.id.set_withdraw_6_tv);

        deleteButton = (ImageButton) findViewById(R.id.set_withdraw_delete_ib);
        titleText = (TextView) findViewById(R.id.set_withdraw_title_tv);
        tipsText = (TextView) findViewById(R.id.set_withdraw_tips_tv);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        digitButtons[0] = digit0Button;
        digitButtons[1] = digit1Button;
        digitButtons[2] = digit2Button;
        digitButtons[3] = digit3Button;
        digitButtons[4] = digit4Button;
        digitButtons[5] = digit5Button;
        digitButtons[6] = digit6Button;
        digitButtons[7] = digit7Button;
        digitButtons[8] = digit8Button;
        digitButtons[9] = digit9Button;

        pinTexts[0] = pinText1;
        pinTexts[1] = pinText2;
        pinTexts[2] = pinText3;
        pinTexts[3] = pinText4;
        pinTexts[4] = pinText5;
        pinTexts[5] = pinText6;

        // Both flags come from the launching intent and default to false, giving the plain
        // set-password flow with the layout's own title and tips.
        isWithdrawPwdMode = getIntent().getBooleanExtra("isWithdrawPwd", false);
        isForgotPwd = getIntent().getBooleanExtra("isForgotPwd", false);

        if (isWithdrawPwdMode) {
            titleText.setText("修改提现密码");
            tipsText.setText("请输入旧的提现密码");
        }
    }

    @Override
    protected void setListener() {
        // 点击任一个按钮，就输入一个密码
        for (int i = 0; i < digitButtons.length; i++) {
            // Captured by the listener; it is both the button's slot and the digit it types.
            final int index = i;
            digitButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check caps input at six. The next free box is inputIndex + 1: with
                    // two digits typed, inputIndex is 1 and the third digit lands in pinTexts[2].
                    if (pinList.size() < 6) {
                        pinList.add(index);
                        pinTexts[inputIndex + 1].setText(String.valueOf(index));
                    }
                    if (inputIndex < 5) {
                        inputIndex++;
                    }
                    // Index 5 means six digits are in; submitPassword ends with clearInput, which
                    // puts inputIndex back to -1, so this runs once per code.
                    if (inputIndex == 5) {
                        // 密码输入完毕，重置 inputIndex ,提交密码
                        submitPassword();
                    }
                }
            });
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove gets an int, so it removes by position: after typing 5,0 a delete removes
                // position 1 (the 0), not an element equal to 1.
                if (inputIndex >= 0) {
                    pinList.remove(inputIndex);
                    pinTexts[inputIndex].setText("");
                    inputIndex--;
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the code from pinList in entry order, e.g. [1,2,3,4,5,6] becomes "123456"; an empty
     * list gives an empty string.
     */
    private String joinPassword() {
        StringBuilder password = new StringBuilder();
        for (int i : pinList) {
            password.append(i);
        }
        return password.toString();
    }

    /**
     * Blanks boxes from inputIndex down to 0, then empties pinList and sets inputIndex to -1;
     * boxes past inputIndex are already blank.
     */
    private void clearInput() {
        for (int i = inputIndex; i >= 0; i--) {
            pinTexts[i].setText("");
        }
        pinList.clear();
        inputIndex = -1;
    }

    /**
     * Joins the digits before any clearing, then branches into the old-password step, a first
     * entry, a matching second entry or a mismatch.
     */
    private void submitPassword() {
        String password = joinPassword();
        if (isWithdrawPwdMode) {
            // 验证旧的提现密码
            clearInput();
            showLoadingDialog();
            WalletManager.getInstance(mActivity).applyWithdraw(password, new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    // These two flags move later codes into the two-entry flow and send the
                    // confirmed one to applyTransfer.
                    passwordSet = true;
                    isWithdrawPwdMode = false;
                    titleText.setText("设置提现密码");
                    tipsText.setText("请输入新的提现密码");
                    ToastUtils.showWideToast(getApplicationContext(), "请输入新的6位数字密码");
                }

                @Override
                public void onReqFailed(int code, String message) {
                    closeLoadingDialog();
                    ToastUtils.showWideToast(getApplicationContext(), message);
                }
            });
        } else if (TextUtils.isEmpty(firstPassword)) {
            // A first entry is only stored; the user is asked to type it again.
            ToastUtils.showWideToast(getApplicationContext(), "请再次输入6位数字密码");
            firstPassword = password;
        } else if (!TextUtils.isEmpty(firstPassword) && password.equals(firstPassword)) {
            // 第二次输入密码，且两次密码相等
            showLoadingDialog();
            // Each callback closes the loading dialog shown above. Success finishes the activity;
            // failure clears firstPassword, so both entries must be typed again.
            if (!passwordSet && !isForgotPwd) {       // 未验证旧密码且不是忘记密码进来的，设置提现密码
                WalletManager.getInstance(mActivity).applyRecharge(password, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(getApplicationContext(), "提现密码设置成功");
                        finish();
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(getApplicationContext(), message);
                        firstPassword = null;
                    }
                });
            } else {        // 修改提现密码
                WalletManager.getInstance(mActivity).applyTransfer(password, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(getApplicationContext(), "提现密码修改成功");
                        finish();
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(getApplicationContext(), message);
                        firstPassword = null;
                    }
                });
            }
        } else {
            // 两次密码不一致,重新输入
            ToastUtils.showWideToast(getApplicationContext(), "两次密码输入不一致,请重新输入");
            // Discarding firstPassword makes the next code a new first entry, not a retry of the
            // second.
            firstPassword = null;
        }
        // Runs after every branch, so the boxes are blank once a code is submitted; in the
        // applyWithdraw branch the earlier call already set inputIndex to -1.
        clearInput();
    }

}
