/*
 * Shows a code-scanning screen built on the lib_zxing CaptureFragment and hands the decoded text
 * back to the caller through setResult. The overridden BaseActivity hooks look up the toolbar and
 * text views, then show the class URL from StudentRepository and an optional title from the
 * "title" extra. Each onResume installs a new capture fragment wired to scanResultListener. That
 * callback finishes the activity with a result bundle whether decoding succeeds or fails.
 */
package com.norvador.kkstudent.modules.personalCenter.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanCodeActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView startClassUrlText;
    private TextView titleText;

    @Override
    protected int getContentLayout() {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen edges, so the scan layout
        // can draw under the system bars; the flag is added here alongside returning the layout
        // id.
        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_LAYOUT_NO_LIMITS);
        return R.layout.activity_scan_code;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.toolbar);
        startClassUrlText = findViewById(R.id.sc_start_class_url_tv);
        titleText = findViewById(R.id.scan_code_title);
    }

    @Override
    protected void init() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // A null or empty "title" extra leaves the title text from the layout unchanged.
        String title = getIntent().getStringExtra("title");
        startClassUrlText.setText(StudentRepository.getInstance(getBaseContext()).getClassUrl());
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Both outcomes return RESULT_OK, so callers must tell them apart by result_type: 1 with the
     * decoded text in result_string on success, 2 with an empty result_string on failure.
     */
    CodeUtils.AnalyzeCallback scanResultListener = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            intent.putExtras(bundle);
            ScanCodeActivity.this.setResult(RESULT_OK, intent);
            ScanCodeActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            intent.putExtras(bundle);
            ScanCodeActivity.this.setResult(RESULT_OK, intent);
            ScanCodeActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //替换扫描控件
        CaptureFragment fragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(fragment, R.layout.fragment_scan_code);
        //设置扫描结果监听
        fragment.setAnalyzeCallback(scanResultListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.scan_code_fl, fragment)
                .commit();
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow acts like the system back key, which leaves this screen
                // without setting a result here.
                onBackPressed();
            }
        });
    }
}
