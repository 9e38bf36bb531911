/*
 * Shows the result of a data purchase: the payState extra chooses the success or failure layout,
 * icon and text, and the buttons route the user onward. "Go study" opens MainActivity with page 1
 * and studyPage 0 and leaves this screen on the stack. The two search buttons open
 * HomeTypeSearchActivity for teachers or for files and finish this screen, and the back buttons
 * simply return.
 */
package com.norvador.kkstudent.modules.order;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;

/**
 * Describe：资料购买状态页
 */
public class DataPayStateActivity extends BaseActivity implements View.OnClickListener {

    // Toolbar
    private Toolbar toolbar;

    // 状态图片
    private ImageView stateImage;

    // 状态文字
    private TextView stateText;

    // 购买成功布局
    private LinearLayout succeedLayout;

    // 去学习按钮
    private Button lockButton;

    // 找老师按钮
    private Button seekTeacherButton;

    // 找资料按钮
    private Button seekDataButton;

    // 购买失败布局
    private LinearLayout failureLayout;

    // 返回按钮
    private Button backButton;

    // 支付结果
    private int payState;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_data_pay_state;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.data_state_toolbar);
        stateImage = (ImageView) findViewById(R.id.data_state_iv);
        stateText = (TextView) findViewById(R.id.data_state_tv);
        succeedLayout = (LinearLayout) findViewById(R.id.data_pay_state_succeed);
        lockButton = (Button) findViewById(R.id.data_state_lock_btn);
        seekTeacherButton = (Button) findViewById(R.id.data_state_seek_teacher_btn);
        seekDataButton = (Button) findViewById(R.id.data_state_seek_data_btn);
        failureLayout = (LinearLayout) findViewById(R.id.data_pay_state_failure);
        backButton = (Button) findViewById(R.id.data_state_back_btn);
    }

    @Override
    protected void init() {
        // A missing extra reads as 0, so only an explicit nonzero value shows success;
        // DataConfirmPayActivity sends 1 for success and 0 for failure or cancel.
        payState = getIntent().getIntExtra("payState", 0);
        if (payState == 0) {
            succeedLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.lose);
            stateText.setText("购买失败");

        } else {
            succeedLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
            stateImage.setImageResource(R.drawable.success);
            stateText.setText("购买成功");
        }
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        lockButton.setOnClickListener(this);
        seekTeacherButton.setOnClickListener(this);
        seekDataButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_state_lock_btn:
                // 去学习
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("page", 1);
                intent.putExtra("studyPage", 0);
                startActivity(intent);
                break;

            case R.id.data_state_seek_teacher_btn:
                // 去找老师
                HomeTypeSearchActivity.start(mActivity, HomeTypeSearchActivity.TYPE_SENIOR);
                mActivity.finish();
                break;

            case R.id.data_state_seek_data_btn:
                // 找资料
                HomeTypeSearchActivity.start(mActivity, HomeTypeSearchActivity.TYPE_FILE);
                mActivity.finish();
                break;

            case R.id.data_state_back_btn:
                // 返回
                onBackPressed();
                break;
        }
    }

}
