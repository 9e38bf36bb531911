/*
 * Feedback form where the user writes a problem description of at most 400 characters, adds an
 * optional contact, and submits both through AppInfoManager.submitFeedback. A TextWatcher keeps
 * the character counter, its colour and the submit button's enabled state in step with every edit
 * of the description. onClick handles three actions: return finishes, dial calls the hotline after
 * the CALL_PHONE permission, and submit re-validates the input. Submitting rejects emoji in either
 * field and checks the network before showing a loading dialog, which both request callbacks
 * close.
 */
package com.norvador.kkstudent.modules.personalCenter.help;

import android.Manifest;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.peldenix.lib.utils.ValidateUtils;

/**
 * @Description 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEdit, contactEdit;
    private TextView maxCountText, currentCountText, dialText;
    private ImageView returnView;
    private RelativeLayout myCommonLayout, commonLayout;

    private Button submitButton;
    private String contactText;

    /**
     * Recomputes counter, button state and colours on every edit; it is attached to the
     * description field only.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the raw length including spaces, while the button check below uses
            // the trimmed length; for "  abc " the counter shows 6 while 3 is checked.
            currentCountText.setText(contentEdit.getText().length() + "");
            // The button is enabled only when the trimmed text has 1 to 400 characters;
            // whitespace-only text disables it.
            if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 0
                    ) {
                if (s.toString().trim().length() <= 400) {
                    submitButton.setBackgroundResource(R.drawable.blue_bt_rac_bg);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_grey_solid);
                    submitButton.setEnabled(false);
                }


            } else {
                submitButton.setBackgroundResource(R.drawable.btn_grey_solid);
                submitButton.setEnabled(false);
            }

            // The warning uses the untrimmed length and fires from exactly 400 upward, so typing
            // the 400th character turns the counter red and shows the toast again on each later
            // edit.
            if (contentEdit.getText().length() >= 400) {
                maxCountText.setTextColor(mActivity.getResources().getColor(R.color.color_red));
                currentCountText.setTextColor(mActivity.getResources().getColor(R.color.color_red));
                ToastUtils.showShort(KKStudentApp.getAppContext(), "问题描述不能超过400字");
            } else {
                maxCountText.setTextColor(mActivity.getResources().getColor(R.color.color_text_assist));
                currentCountText.setTextColor(mActivity.getResources().getColor(R.color.color_text_assist));

            }


        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void findViewById() {
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        currentCountText = (TextView) findViewById(R.id.feedback_text_current);
        returnView = (ImageView) findViewById(R.id.feedback_return);
        submitButton = (Button) findViewById(R.id.feedback_button);
        maxCountText = (TextView) findViewById(R.id.feedback_text_max);
        dialText = (TextView) findViewById(R.id.feedback_dial);//拨打电话

        contactEdit = (EditText) findViewById(R.id.feedback_contact_edit);//联系方式

        commonLayout = (RelativeLayout) findViewById(R.id.feedback_common_rl);
        myCommonLayout = (RelativeLayout) findViewById(R.id.feedback_my_common_rl);

    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // Both common-problem rows start hidden, though click listeners are still attached to them
        // in setListener.
        commonLayout.setVisibility(View.GONE);
        myCommonLayout.setVisibility(View.GONE);

        dialText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线

    }

    @Override
    protected void setListener() {
        contentEdit.addTextChangedListener(contentWatcher);
        returnView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        commonLayout.setOnClickListener(this);
        myCommonLayout.setOnClickListener(this);
        dialText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_common_rl://常见问题

                break;
            case R.id.feedback_my_common_rl://我的常见问题

                break;
            case R.id.feedback_return://返回按钮
                finish();
                break;
            case R.id.feedback_dial: {//拨打电话
                // The hotline is read when the text is tapped and captured as final for use inside
                // the permission callback.
                final String phoneNumber = StudentRepository.getInstance(mActivity).getStuHotLine();
                PermissionUtils.request(mActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(boolean success) {
                        // The call is placed only when the permission result reports success; a
                        // denial is silently ignored.
                        if (success) {
                            KeyboardUtils.callPhone(getBaseContext(), phoneNumber);
                        }
                    }
                }, Manifest.permission.CALL_PHONE);
                break;
            }
            case R.id.feedback_button://按钮点击
                // The untrimmed text must have 1 to 400 characters; otherwise the click does
                // nothing and shows no message.
                if (contentEdit.getText().toString() != null &&
                        !TextUtils.isEmpty(contentEdit.getText().toString()) &&
                        contentEdit.getText().toString().length() <= 400) {
                    if (ValidateUtils.containsEmoji(contentEdit.getText().toString())) {
                        ToastUtils.showShort(KKStudentApp.getAppContext(), "问题描述不能包含表情");
                        return;
                    }
                    // An empty contact is allowed and is passed through as an empty string; only
                    // non-empty contact text is checked for emoji.
                    String contactText = contactEdit.getText().toString();
                    if (contactText != null &&
                            !TextUtils.isEmpty(contactText)) {
                        if (ValidateUtils.containsEmoji(contactText)) {
                            ToastUtils.showShort(KKStudentApp.getAppContext(), "联系方法不能包含表情");
                            return;
                        }

                    }

                    // Network is checked before the loading dialog is shown, so an offline tap
                    // only shows a toast.
                    if (NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
                        showLoadingDialog();
                        AppInfoManager.getInstance(mActivity).submitFeedback(contentEdit.getText().toString(), contactText, new RequestCallback() {
                            @Override
                            public void onReqSuccess() {
                                // On success, a toast with an icon is shown, the dialog is closed
                                // and the screen finishes; on failure, the screen stays with its
                                // text intact so the user can resubmit.
                                ToastUtils.showWithIcon(KKStudentApp.getAppContext(), "提交成功",
                                        getResources().getDrawable(R.drawable.ico_succeed_white));
                                closeLoadingDialog();

                                finish();
                            }

                            @Override
                            public void onReqFailed(int resCode, String errorMsg) {
                                ToastUtils.showShort(KKStudentApp.getAppContext(), "提交失败");
                                closeLoadingDialog();
                            }
                        });


                    } else {
                        ToastUtils.showShort(KKStudentApp.getAppContext(), R.string.app_no_net);
                    }
                }


                break;
        }
    }
}
