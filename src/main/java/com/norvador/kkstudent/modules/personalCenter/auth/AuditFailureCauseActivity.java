/*
 * Shows a verification failure reason passed in the launching intent, or lets the user confirm and
 * return to the caller. The views are looked up in findViewById and then used by init and
 * setListener, so those calls depend on the lookup having run first. When the "type" extra is
 * positive, the "content" extra text fills the reason view and the submit button is hidden.
 * Otherwise the button stays visible, and tapping it returns RESULT_OK together with the intent
 * this screen was started with.
 */
package com.norvador.kkstudent.modules.personalCenter.auth;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;

/**
 * 描述: 认证失败原因
 */
public class AuditFailureCauseActivity extends BaseActivity implements View.OnClickListener {

    //Toolbar
    private Toolbar toolbar;
    //认证按钮
    private Button submitButton;
    //失败原因
    private TextView causeText;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_audit_failure_cause;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        submitButton = (Button) findViewById(R.id.audit_failure_btn);
        causeText = (TextView) findViewById(R.id.failure_cause_text);
    }

    @Override
    protected void init() {
        showFailureCause();

    }

    @Override
    protected void setListener() {
        submitButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void showFailureCause() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A missing "type" extra reads as 0, which keeps the button visible and leaves the reason
        // text unchanged.
        int type = getIntent().getIntExtra("type", 0);
        if (type > 0) {
            String cause = getIntent().getStringExtra("content");
            submitButton.setVisibility(View.GONE);
            causeText.setText(cause);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audit_failure_btn:
                // Returns the very intent that started this screen, so the caller gets its own
                // extras back along with RESULT_OK.
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }
}
