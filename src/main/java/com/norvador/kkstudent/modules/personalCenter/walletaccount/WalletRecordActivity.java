/*
 * Inflates the payment-records layout and sets a white status bar. It installs the toolbar as the
 * action bar with an empty title, and the toolbar's navigation click goes back.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;

public class WalletRecordActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_check_payment_records;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, the same path as the system back key.
                onBackPressed();
            }
        });
    }

}
