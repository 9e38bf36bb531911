/*
 * Shows the wallet balance, course refund and recommendation award amounts, and routes to the
 * screens that act on them. Each onResume calls loadWalletInfo, which asks
 * WalletManager.loadAccount to refresh. On success it reads getAccountInfo and isWithdrawPwdSet to
 * fill the texts. hasWithdrawPwd, set in that callback, drives both the password row's label and
 * the extra it sends, so the two stay in step.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.WalletManager;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.LogUtils;

import java.util.Map;

/**
 * 钱包主页
 */
public class WalletActivity extends BaseActivity {

    private Toolbar toolbar;
    private RelativeLayout drawbackLayout;
    private RelativeLayout recommendAwardLayout;
    private RelativeLayout setWithdrawLayout;
    private TextView setWithdrawText;
    private TextView balanceText;
    private TextView drawbackText;
    private TextView recommendAwardText;
    private TextView helpText;
    // 用于标记是否设置过提现密码
    private boolean hasWithdrawPwd;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawbackLayout = (RelativeLayout) findViewById(R.id.wallet_drawback_rl);
        recommendAwardLayout = (RelativeLayout) findViewById(R.id.wallet_recommend_award_rl);
        setWithdrawLayout = (RelativeLayout) findViewById(R.id.wallet_set_withdraw_rl);
        setWithdrawText = (TextView) findViewById(R.id.wallet_set_withdraw_tv);
        balanceText = (TextView) findViewById(R.id.wallet_balance_tv);
        drawbackText = (TextView) findViewById(R.id.wallet_drawback_tv);
        recommendAwardText = (TextView) findViewById(R.id.wallet_recommend_award_tv);
        helpText = (TextView) findViewById(R.id.wallet_tips_tv);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

    }

    @Override
    protected void setListener() {
        // The refund and award rows only open their screens; each of those reloads the account
        // itself on resume.
        drawbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WalletDrawBackActivity.class);
                startActivity(intent);
            }
        });
        recommendAwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WalletAwardActivity.class);
                startActivity(intent);
            }
        });
        setWithdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到验证手机号页面，并带上是否设置过提现密码
                Intent intent = new Intent(getApplicationContext(), CheckPhoneNumberActivity.class);
                // Sent under the same key SetWithdrawPassActivity reads to choose its
                // change-password flow.
                intent.putExtra("isWithdrawPwd", hasWithdrawPwd);
                startActivity(intent);
            }
        });
        // 查看帮助
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page address comes from StudentRepository.getCashDesc and is opened in
                // H5Activity with the title 帮助.
                H5Activity.launch(mActivity, StudentRepository.getInstance(mActivity).getCashDesc(),
                        "帮助");
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Loading here rather than in init refreshes amounts and password state each time the
        // screen returns; after a password is set, the row shows the change label.
        super.onResume();
        // 加载钱包信息
        loadWalletInfo();
    }

    private void loadWalletInfo() {
        showLoadingDialog();
        WalletManager.getInstance(mActivity).loadAccount(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.debug("获取钱包详情成功");
                closeLoadingDialog();
                // The map is read from the manager after loadAccount reports success; the callback
                // itself carries no data.
                Map<String, String> accountInfo = WalletManager.getInstance(mActivity).getAccountInfo();
                // 更新钱包余额
                if (!TextUtils.isEmpty(accountInfo.get("totalAccount"))) {
                    balanceText.setText(accountInfo.get("totalAccount"));
                } else {
                    balanceText.setText("0.00");
                }
                // 课程退款
                String hidAmount = accountInfo.get("hidAmount");
                if (!TextUtils.isEmpty(hidAmount)) {
                    drawbackText.setText("¥ " + hidAmount);
                } else {
                    drawbackText.setText("¥ 0.00");
                }
                String recommendBalance = accountInfo.get("recommendBalance");
                if (!TextUtils.isEmpty(recommendBalance)) {
                    recommendAwardText.setText("¥ " + recommendBalance);
                } else {
                    recommendAwardText.setText("¥ 0.00");
                }
                // The label follows the manager's flag: a set password offers change, otherwise
                // set.
                hasWithdrawPwd = WalletManager.getInstance(mActivity).isWithdrawPwdSet();
                if (hasWithdrawPwd) {
                    setWithdrawText.setText("修改提现密码");
                } else {
                    setWithdrawText.setText("设置提现密码");
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                LogUtils.debug("获取钱包详情失败");
                closeLoadingDialog();
                // On failure only the message is shown; all texts keep what they held before.
                ToastUtils.showWideToast(getApplicationContext(), message);
            }
        });
    }

}
