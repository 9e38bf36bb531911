/*
 * Shows the course-refund amount and starts its withdrawal through WeChat or Alipay. Each onResume
 * reloads the account and keeps the hidAmount string in the amount field. On click, each payment
 * row parses that field and opens its withdraw screen with money and moneyType "1" only when the
 * value is above zero.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.WalletManager;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;

import java.util.Map;

/**
 * 课程退款提现界面
 */
public class WalletDrawBackActivity extends BaseActivity {

    private TextView alipayText;
    private TextView wechatText;
    private TextView balanceText;
    private TextView titleText;
    private TextView balanceTitleText;
    private Toolbar toolbar;
    /**
     * Raw hidAmount from the last successful load, null before one; the listeners shadow this name
     * with their own double, so they reach it through WalletDrawBackActivity.this.
     */
    private String amount;

    @Override
    protected int getContentLayout() {
        // Same layout as WalletAwardActivity; the refund titles are set in init and in the load
        // callback.
        return R.layout.activity_wallet_balance;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        balanceTitleText = (TextView) findViewById(R.id.wallet_balance_title_tv);
        titleText = (TextView) findViewById(R.id.wallet_title_tv);
        alipayText = (TextView) findViewById(R.id.wallet_alipay_tv);
        balanceText = (TextView) findViewById(R.id.wallet_balance_tv);
        wechatText = (TextView) findViewById(R.id.wallet_wechat_tv);

    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_deepBlue, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        balanceTitleText.setText("课程退款");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the shown amount follows the account each time the screen
        // returns to the front.
        loadAmount();
    }

    private void loadAmount() {
        showLoadingDialog();
        WalletManager.getInstance(mActivity).loadAccount(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                Map<String, String> accountInfo = WalletManager.getInstance(mActivity).getAccountInfo();
                amount = accountInfo.get("hidAmount");
                // Until a load succeeds, titleText keeps whatever the layout gives it.
                titleText.setText("课程退款（元）");
                // Empty or missing shows 0.00 while amount stays empty, so both rows then refuse
                // to withdraw.
                if (TextUtils.isEmpty(amount)) {
                    balanceText.setText("0.00");
                } else {
                    balanceText.setText(amount);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                closeLoadingDialog();
                ToastUtils.showWideToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    protected void setListener() {
        wechatText.setOnClickListener(new View.OnClickListener() {
            private double amount;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WechatWithdrawActivity.class);
                // Zeroed on each click; if parsing throws, e.g. on "abc", the catch leaves zero
                // and the no-balance toast is shown.
                amount = 0;
               try {
                    if (!TextUtils.isEmpty(WalletDrawBackActivity.this.amount)) {
                        amount = Double.parseDouble(WalletDrawBackActivity.this.amount);
                    }
                } catch (Exception e) {

                }
                // Example: hidAmount "20.00" parses to 20.0 and goes out as money "20.0" with
                // moneyType "1"; "0.00" is refused.
                if (amount > 0) {
                    intent.putExtra("money", String.valueOf(amount));
                    intent.putExtra("moneyType", "1");
                    startActivity(intent);
                } else {
                    ToastUtils.showWideToast(getBaseContext(), "你没有可以提现的余额");
                }

            }
        });
        alipayText.setOnClickListener(new View.OnClickListener() {
            private double amount;

            @Override
            public void onClick(View v) {
                // Same parse and check as the WeChat row, opening AlipayWithdrawActivity with the
                // same extras.
                Intent intent = new Intent(getApplicationContext(), AlipayWithdrawActivity.class);
                try {
                    if (!TextUtils.isEmpty(WalletDrawBackActivity.this.amount)) {
                        amount = Double.parseDouble(WalletDrawBackActivity.this.amount);
                    }
                } catch (Exception e) {

                }
                if (amount > 0) {
                    intent.putExtra("money", String.valueOf(amount));
                    intent.putExtra("moneyType", "1");
                    startActivity(intent);
                } else {
                    ToastUtils.showWideToast(getBaseContext(), "你没有可以提现的余额");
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
}
