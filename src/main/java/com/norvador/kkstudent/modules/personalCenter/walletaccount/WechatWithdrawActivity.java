/*
 * Runs a screen that withdraws a wallet balance to the student's bound WeChat account.
 * loadWechatState fills the balance from the launching intent and asks AppInfoManager for the
 * profile to learn whether WeChat is bound; the result lives in isWechatBound, which the text
 * watcher, the binding callback and startWithdraw all read. Each edit of the amount is checked by
 * isValidAmount and against the shown balance, then drives showAmountHint and setWithdrawEnabled.
 * Tapping withdraw requires an authenticated student, then startWithdraw calls createPayment
 * twice: first with "1" to fetch the fee, then with "2" after a password or confirm dialog.
 * Binding goes through ShareLoginHelper into authListener, which depends on onActivityResult
 * forwarding results to UMShareAPI.
 */
package com.norvador.kkstudent.modules.personalCenter.walletaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.manager.WalletManager;
import com.norvador.kkstudent.model.Student;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.comp.PswInputView;
import com.norvador.kkstudent.modules.comp.dialog.KuakaoDialog;
import com.norvador.kkstudent.modules.personalCenter.auth.AuthActivity;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.norvador.kkstudent.utils.DialogUtils;
import com.norvador.kkstudent.utils.ShareLoginHelper;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.NetworkUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity whose state lives in view visibility and clickability rather than in a model: redText
 * and balanceLayout are always toggled opposite each other, and the withdraw button's background
 * and clickable flag are set together.
 */
public class WechatWithdrawActivity extends BaseActivity implements View.OnClickListener{
    //联系客服
    private TextView serviceText;
    //返回
    private ImageView returnButton;
    //提现
    private Button withdrawButton;
    //提现金额
    private EditText moneyEdit;
    //余额、错误提示
    private TextView balanceText,redText;
    /**
     * Holds the balance line; hidden whenever the red error hint is shown, so the two occupy the
     * same place in turn.
     */
    private LinearLayout balanceLayout;
    //绑定微信
    private RelativeLayout bindLayout;
    //绑定微信的用户信息
    private RelativeLayout wechatInfoLayout;
    //账号
    private LinearLayout accountsLayout;
    //头像
    private CircleImageView headImage;
    //微信名
    private TextView nameText;
    //删除标识
    private ImageView clearButton;
    //是否绑定微信
    boolean isWechatBound=false;
    //切换为可以提现
    boolean isWithdrawEnabled = false;

    /**
     * Rebuilt each time a fee quote succeeds while a withdraw password is set, and dismissed both
     * by the close icon and when the password entry completes.
     */
    AlertDialog mAlertDialog;
    //输入密码
    PswInputView mPswInputView;

    //金额格式
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private int pendingCode;
    private String pendingText;

    private String pendingTitle;
    private String pendingMessage;
    //余额传过来的类型
    private String moneyType;

    /**
     * Binds every view field; the other methods use these fields without null checks, so this must
     * run before init and setListener touch them.
     */
    @Override
    protected void findViewById() {
        serviceText = (TextView) findViewById(R.id.wechat_withdraw_service);
        returnButton = (ImageView) findViewById(R.id.wechat_withdraw_return);
        withdrawButton = (Button) findViewById(R.id.wechat_withdraw_btn);
        moneyEdit = (EditText) findViewById(R.id.wechat_withdraw_money);
        balanceText = (TextView) findViewById(R.id.wechat_withdraw_balance);
        redText = (TextView) findViewById(R.id.wechat_withdraw_red);
        balanceLayout = (LinearLayout) findViewById(R.id.wechat_withdraw_balance_ll);
        bindLayout = (RelativeLayout) findViewById(R.id.wechat_bind_rl);
        wechatInfoLayout = (RelativeLayout) findViewById(R.id.wechat_info_fl);
        headImage = (CircleImageView) findViewById(R.id.wechat_withdraw_head);
        nameText = (TextView) findViewById(R.id.wechat_withdraw_name);
        accountsLayout = (LinearLayout) findViewById(R.id.wechat_withdraw_accounts);
        clearButton = (ImageView) findViewById(R.id.wechat_withdraw_edit_clear);
    }

    @Override
    protected void init() {
        // Sets a white status bar, then starts the binding check, which also fills the balance and
        // amount fields.
        setStatusBarColor(R.color.color_white, true);
        loadWechatState();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_wechat_withdraw;
    }

    @Override
    protected void setListener() {
        serviceText.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Re-evaluates the amount on each edit. The balance is read back from balanceText, so it
        // is whatever loadWechatState formatted there, with "0" used when nothing was set.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();

                String balance = balanceText.getText().toString();
                //没获取到余额
                if (null == balance || TextUtils.isEmpty(balance) || balance.equals("null")) {
                    balance = "0";
                }

                // Decision order: empty input, then bad format, then over balance, then binding
                // state. Example with balance "5.00": "8" shows the exceed hint and disables; "3"
                // enables only if WeChat is bound; "3.456" shows the format hint.
                if (!TextUtils.isEmpty(input)) {
                    if (isValidAmount(input)) {
                        if (Double.parseDouble(input) > Double.parseDouble(balance)) {
                            //超过了余额
                            showAmountHint(true, true);
                            setWithdrawEnabled(false);
                        } else {
                            if (!isWechatBound) {
                                //没有绑定微信样式
                                showAmountHint(false, false);
                                setWithdrawEnabled(false);
                            } else {
                                //绑定之后
                                showAmountHint(false, false);
                                setWithdrawEnabled(true);
                            }
                        }
                    } else {
                        //不是正确的金额样式
                        showAmountHint(true, false);
                        setWithdrawEnabled(false);
                    }

                } else {
                    //为空情况样式
                    showAmountHint(false, false);
                    setWithdrawEnabled(false);
                }

            }
        });
    }
    //获取微信的绑定情况
    public void loadWechatState() {
        // Starts from a grey button and hidden clear icon; the later callbacks decide whether to
        // turn it blue.
        withdrawButton.setBackgroundResource(R.drawable.btn_grey_solid);
        clearButton.setVisibility(View.INVISIBLE);
        // Offline, no balance is filled in and the binding state comes only from the cached
        // session.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showLoadingDialog();
            //传过来的金额
            String money = getIntent().getStringExtra("money");
            //余额类型
            moneyType = getIntent().getStringExtra("moneyType");
            // The "money" extra must be numeric for BigDecimal to parse it. Example: "5" is
            // formatted to "5.00", written to both the balance and the amount field, and the
            // cursor is put at index 4, the end of the text.
            if (money != null && !TextUtils.isEmpty(money)){
                //十进制显示
                BigDecimal balanceBigDecimal = new BigDecimal(money);
                //金额格式
                String balance = moneyFormat.format(balanceBigDecimal.doubleValue());
                balanceText.setText("" + balance);
                moneyEdit.setText("" + balance );
                if (!TextUtils.isEmpty(balance)){
                    moneyEdit.setSelection(balance.length());
                }

            }
            //加载绑定信息判断是否绑定微信
            AppInfoManager.getInstance(getApplicationContext()).loadUserProfile(new RequestCallback() {
                // The profile request refreshes the session, so isBindingWechat is read only after
                // it succeeds; the loading dialog opened above is closed on both paths.
                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    LogUtils.logInfo("获取第三方绑定信息成功");
                    isWechatBound = StudentSession.getInstance(mActivity).isBindingWechat();
                    if (isWechatBound) {
                        bindLayout.setVisibility(View.GONE);
                        accountsLayout.setVisibility(View.VISIBLE);
                        // The button turns blue and clickable only when the red hint is exactly
                        // INVISIBLE; any other visibility, including GONE as set by
                        // showAmountHint, keeps it grey.
                        if (redText.getVisibility()==View.INVISIBLE){
                            withdrawButton.setBackgroundResource(R.drawable.blue_bt_rac_bg);
                            withdrawButton.setClickable(true);
                        }else {
                            withdrawButton.setBackgroundResource(R.drawable.btn_grey_solid);
                            withdrawButton.setClickable(false);
                        }
                        // Falls back to the share_wechat drawable both while loading and when the
                        // photo fails, with animation disabled.
                        Glide.with((Activity) mActivity).load(AppInfoManager.getInstance(mActivity).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.share_wechat).error(R.drawable.share_wechat).dontAnimate()).into(headImage);
                        nameText.setText(AppInfoManager.getInstance(mActivity).getNick());
                    } else {
                        bindLayout.setVisibility(View.VISIBLE);
                        accountsLayout.setVisibility(View.GONE);
                        withdrawButton.setBackgroundResource(R.drawable.btn_grey_solid);
                        withdrawButton.setClickable(false);
                    }
                }

                @Override
                public void onReqFailed(int errcode, String errmsg) {
                    // On failure the bind row is shown and the cached session binding decides the
                    // button through setWithdrawEnabled, whose drawable replaces the blue one set
                    // just before.
                    LogUtils.logInfo("获取第三方绑定信息失败");
                    closeLoadingDialog();
                    bindLayout.setVisibility(View.VISIBLE);
                    withdrawButton.setBackgroundResource(R.drawable.blue_bt_rac_bg);
                    isWechatBound = StudentSession.getInstance(KKStudentApp.getAppContext()).isBindingWechat();
                    setWithdrawEnabled(isWechatBound);
                }
            });

        } else {
            ToastUtils.showWideToast(getApplication(), R.string.app_no_net);
            isWechatBound = StudentSession.getInstance(KKStudentApp.getAppContext()).isBindingWechat();
            setWithdrawEnabled(isWechatBound);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_withdraw_service:
                // Opens the contact page URL from StudentRepository in the in-app web screen.
                String contactUs = StudentRepository.getInstance(mActivity).getStuContactUsUrl();
                H5Activity.launch(mActivity, contactUs, "联系客服");
                break;
            case R.id.wechat_withdraw_return:
                finish();
            break;
            case R.id.wechat_bind_rl:
                //绑定微信
                if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
                    // Starts the WeChat authorization; its outcome arrives in authListener,
                    // relayed through onActivityResult.
                    ShareLoginHelper.create(mActivity).fetchPlatformInfo(authListener, SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
                }
                break;
            case R.id.wechat_withdraw_btn:
                //提现按钮
                Student student = StudentSession.getInstance(mActivity).getStudent();
                if (null != student) {
                    if (student.getAuthFlag().equals("3")) {
                        //已经认证
                        startWithdraw();
                    } else {
                        showAuthRequiredDialog();
                    }
                }
                break;
            case R.id.wechat_withdraw_edit_clear:
                // Resets the hint first; setting empty text then triggers the watcher's empty
                // branch, which disables the button.
                redText.setVisibility(View.INVISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                moneyEdit.setText("");
                break;



            default:break;
        }
    }


    //提现开始转账，具体在这里
    public void startWithdraw() {
        //判断是否有绑定微信号
        if (!isWechatBound) {
            // Guards callers that reach this method while unbound, even if the button was made
            // clickable.
            ToastUtils.showWideToast(getBaseContext(), "你还没有绑定微信，请先绑定后再提现");
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            //拿到金额
            final String toWithdrawMoney = moneyEdit.getText().toString();
            //判断金额，如果是空提示
            if (toWithdrawMoney == null || TextUtils.isEmpty(toWithdrawMoney) || Double.parseDouble(toWithdrawMoney) <= 0) {
                ToastUtils.showWideToast(getBaseContext(), "提现金额须大于0,请重新填写提现金额");
                return;
            }
            //金额、类型，先以"1"请求
            WalletManager.getInstance(getBaseContext()).createPayment(" ", BigDecimal.valueOf(Double.parseDouble(toWithdrawMoney)), moneyType,"1", new RequestCallback() {
                // First stage: the request with " " as the password and "1" as the last argument
                // returns a fee that WalletManager keeps for getFee. No loading dialog is shown
                // for this stage.
                @Override
                public void onReqSuccess() {
                    //拿到扣税金额
                    BigDecimal serviceFee = WalletManager.getInstance(getBaseContext()).getFee();
                    // Example: a fee of 3.5 becomes "3.50", and that same text fills both amounts
                    // in the dialog message.
                    String text = moneyFormat.format(serviceFee.doubleValue());

                    // With a withdraw password set, a custom password dialog is used; otherwise a
                    // plain confirm dialog is shown without a password.
                    if (WalletManager.getInstance(mActivity).isWithdrawPwdSet()){
                        // Inflated without a parent because the view is handed to
                        // AlertDialog.Builder.setView.
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.dalog_mima, null);
                        ImageView iv =(ImageView) view.findViewById(R.id.dalog_pwd_iv);
                        TextView tv =(TextView) view.findViewById(R.id.dalog_pwd_withdraw);
                        tv.setText("提现"+moneyEdit.getText().toString().trim()+"元");

                        TextView tax = (TextView) view.findViewById(R.id.dialog_tax);
                        tax.setText("根据国家劳动法规定，本次提现将会扣除税额："+text+"元，跨考考研补贴"+text+"元");

                        TextView dalog_pwd_forget=(TextView) view.findViewById(R.id.dalog_pwd_forget);

                        // Opens phone verification with isWithdrawPwd false and isForgotPwd true;
                        // the password dialog stays open behind it.
                        dalog_pwd_forget.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, CheckPhoneNumberActivity.class);
                                intent.putExtra("isWithdrawPwd", false);
                                intent.putExtra("isForgotPwd", true);
                                startActivity(intent);
                            }
                        });



                        // Kept in a field so the close icon, the input callback and the delayed
                        // clear all act on the view of the current dialog.
                        mPswInputView=(PswInputView)view.findViewById(R.id.psw_input);
                        mAlertDialog = new AlertDialog.Builder(mActivity).setView(view).create();




                        mAlertDialog.show();
                        // Closes the keyboard before dismissing so it does not stay up over the
                        // screen.
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPswInputView.closeKeyboard();
                                mAlertDialog.dismiss();
                            }
                        });
                        mPswInputView.setInputCallBack(new PswInputView.InputCallBack() {
                            @Override
                            public void onInputFinish(String result) {

                                // Fires once the password is fully entered; online, the keyboard
                                // and dialog are closed and the second stage is sent.
                                if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())){
                                    showLoadingDialog();

                                    mPswInputView.closeKeyboard();
                                    mAlertDialog.dismiss();

                                    // Second stage: the entered password, the same amount and
                                    // moneyType, and "2"; success finishes through
                                    // showWithdrawSuccess, failure shows the server message.
                                    WalletManager.getInstance(mActivity).createPayment(result,BigDecimal.valueOf(Double.parseDouble(toWithdrawMoney)),moneyType,"2", new RequestCallback() {
                                        @Override
                                        public void onReqSuccess() {
                                            LogUtils.logInfo("提现申请成功");
                                            closeLoadingDialog();
                                            showWithdrawSuccess();

                                        }

                                        @Override
                                        public void onReqFailed(int errcode, String errmsg) {
                                            closeLoadingDialog();
                                            showWithdrawFailed(errmsg);
                                            return;
                                        }
                                    });
                                }else {
                                    // Offline, no request is made and the password dialog stays
                                    // open.
                                    closeLoadingDialog();
                                    ToastUtils.showWideToast(KKStudentApp.getAppContext(),R.string.app_no_net);
                                }
                                 // Runs after every completed entry, online or not, clearing the
                                 // typed digits 2000 ms later so a retry starts empty.
                                 mPswInputView.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         mPswInputView.clearResult();
                                     }
                                 },2000);


                            }
                        });
                    }else {
                        // Confirm dialog path: on confirmation the second stage is sent with an
                        // empty password.
                        DialogUtils.showDialog(mActivity, "提现" + toWithdrawMoney + "元", "根据国家劳动法规定，本次提现将扣税" + text + "元，跨考考研补贴" + text + "元",
                                KuakaoDialog.STATE_NULL, "确定", new KuakaoDialog.onButtonClickListener() {
                                    @Override
                                    public void onClick(KuakaoDialog dialog) {
                                        if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())){
                                            showLoadingDialog();
                                            WalletManager.getInstance(mActivity).createPayment("",BigDecimal.valueOf(Double.parseDouble(toWithdrawMoney)),moneyType,"2", new RequestCallback() {
                                                @Override
                                                public void onReqSuccess() {
                                                    LogUtils.logInfo("提现申请成功");
                                                    closeLoadingDialog();
                                                    showWithdrawSuccess();

                                                }

                                                @Override
                                                public void onReqFailed(int errcode, String errmsg) {
                                                    LogUtils.logInfo("提现申请失败");
                                                    closeLoadingDialog();
                                                    showWithdrawFailed(errmsg);
                                                    return;
                                                }
                                            });
                                        }else {
                                            closeLoadingDialog();
                                            ToastUtils.showWideToast(KKStudentApp.getAppContext(),R.string.app_no_net);
                                        }
                                    }
                                });
                    }
                }
                // A failed fee quote ends the flow with the server message; no dialog has been
                // opened yet.
                @Override
                public void onReqFailed(int errcode, String errmsg) {
                    showWithdrawFailed(errmsg);
                }
            });
        } else {
            ToastUtils.showWideToast(getApplication(), R.string.app_no_net);
        }
    }

    //提示弹框跳转认证
    public void showAuthRequiredDialog() {
        // Prompts the student to authenticate; pressing the button opens AuthActivity and
        // dismisses the prompt only if this activity is still alive and the dialog still showing.
        DialogUtils.showDialog(mActivity, "提现申请失败", "你还没有完成身份认证，不可提现", KuakaoDialog.STATE_FAIL, "去验证",
                new KuakaoDialog.onButtonClickListener() {
                    @Override
                    public void onClick(KuakaoDialog dialog) {
                        Intent authIntent = new Intent(mActivity, AuthActivity.class);
                        startActivity(authIntent);
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
    }

    //提现成功
    public void showWithdrawSuccess() {
        // Dismissing this dialog also finishes the activity, so a successful withdrawal leaves the
        // screen.
        DialogUtils.showDialog(mActivity, "提现申请成功", "提现申请成功，24小时之内没收到转账请联系我们", KuakaoDialog.STATE_SUCCESS, "知道了",
                new KuakaoDialog.onButtonClickListener() {
                    @Override
                    public void onClick(KuakaoDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    //提现失败
    public void showWithdrawFailed(String text) {
        // Shows the given message as is; the activity stays open so the student can retry.
        DialogUtils.showDialog(mActivity, "提现申请失败", text, KuakaoDialog.STATE_FAIL, "知道了",
                new KuakaoDialog.onButtonClickListener() {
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
     * Receives the WeChat authorization result started from the bind row and turns it into a
     * server-side binding.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //只记录返回的字段名，不记录令牌
            LogUtils.logInfo(data.keySet().toString());
            // Only the key set is logged at info level; the token values are read but never
            // logged, while openid goes to the debug log.
            String openId = data.get("openid");
            String accessToken = data.get("access_token");
            String refreshToken = data.get("refresh_token");

            // Tokens are looked up under snake_case keys first and then camelCase keys, so either
            // form of the returned map is accepted.
            if (TextUtils.isEmpty(accessToken)) {
                accessToken = data.get("accessToken");
            }

            if (TextUtils.isEmpty(refreshToken)) {
                refreshToken = data.get("refreshToken");
            }
            LogUtils.logDebug("TAG", "openid-->" + openId);
            // One loading dialog covers both the binding request and the following profile reload;
            // every end of the chain closes it.
            showLoadingDialog();
            // Sends the refresh token, access token, openid and "1"; only on success is the
            // profile reloaded.
            AppInfoManager.getInstance(mActivity).submitFeedback(refreshToken, accessToken, openId, "1", new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    LogUtils.logInfo("绑定成功");
                    AppInfoManager.getInstance(mActivity).loadUserProfile(new RequestCallback() {
                        @Override
                        public void onReqSuccess() {
                            LogUtils.logInfo("获取微信绑定信息成功");
                            closeLoadingDialog();
                            // Marks the account bound directly instead of rereading the session,
                            // then repeats the balance check the watcher would do.
                            isWechatBound = true;
                            bindLayout.setVisibility(View.GONE);
                            accountsLayout.setVisibility(View.VISIBLE);
                            withdrawButton.setClickable(true);
                            // Empty fields count as "0". Example: balance "5.00" and amount "8"
                            // give 8 > 5, so the red hint shows and the button is grey; amount "3"
                            // turns it blue and clickable.
                            String line1 = balanceText.getText().toString();
                            String line2 = moneyEdit.getText().toString();
                            if (null == line1 || TextUtils.isEmpty(line1)) {
                                line1 = "0";
                            }
                            if (null == line2 || TextUtils.isEmpty(line2)) {
                                line2 = "0";
                            }

                            double input = Double.parseDouble(line2);
                            double balance = Double.parseDouble(line1);

                            if (input > balance) {
                                redText.setVisibility(View.VISIBLE);
                                balanceLayout.setVisibility(View.INVISIBLE);
                                withdrawButton.setBackgroundResource(R.drawable.btn_grey_solid);
                                withdrawButton.setClickable(false);
                            } else {
                                redText.setVisibility(View.INVISIBLE);
                                balanceLayout.setVisibility(View.VISIBLE);
                                withdrawButton.setBackgroundResource(R.drawable.blue_bt_rac_bg);
                                withdrawButton.setClickable(true);
                            }

                            //更新绑定信息
                            String photo = AppInfoManager.getInstance(mActivity).getPhoto();
                            String account = AppInfoManager.getInstance(mActivity).getAccount();
                            String nick = AppInfoManager.getInstance(mActivity).getNick();
                            // Unlike loadWechatState, no placeholder or error drawable is set
                            // here.
                            Glide.with((Activity) mActivity).load(AppInfoManager.getInstance(mActivity).getPhoto()).into(headImage);
                            nameText.setText(AppInfoManager.getInstance(mActivity).getNick());
                        }

                        @Override
                        public void onReqFailed(int errcode, String errmsg) {
                            LogUtils.logInfo("获取微信绑定信息失败");
                            ToastUtils.showWideToast(KKStudentApp.getAppContext(), errmsg);
                            closeLoadingDialog();
                        }
                    });

                }

                @Override
                public void onReqFailed(int errcode, String errmsg) {
                    // Shows the server message and leaves the bind row visible so binding can be
                    // retried.
                    LogUtils.logInfo("绑定失败");
                    ToastUtils.showWideToast(getApplicationContext(), errmsg);
                    closeLoadingDialog();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows only the text after the full-width colon in the second space-separated word.
            // Example: "A B：C" gives temp[1] "B：C" and content[1] "C"; a message without those
            // parts shows nothing, and an empty one shows the generic failure toast.
            String info = t.getMessage();

            if (!TextUtils.isEmpty(info)) {
                String[] temp = info.split(" ");
                if (temp.length > 1) {
                    String[] content = temp[1].split("：");
                    if (content.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), content[1]);
                    }
                }
            } else {
                ToastUtils.showWideToast(getBaseContext(), "微信绑定失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling only shows a toast; the screen state is left as it was.
            ToastUtils.showWideToast(getBaseContext(), "微信绑定取消");
        }
    };

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        UMShareAPI.get(this).onActivityResult(arg0, arg1, arg2);
    }

    /**
     * Accepts positive amounts with at most two decimals. Examples: "12" passes the integer
     * pattern, "0.5" the zero-led pattern, "12.34" the last pattern; "0" and "0.00" fail the zero
     * check, and "1.234", "12." and "1e5" fail every pattern.
     */
    private boolean isValidAmount(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        //捕获异常
        try {
            // Non-numeric text such as "abc" throws here and returns false before any pattern is
            // tried.
            double d = Double.parseDouble(str);
            if (d == 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        //整数部分正则
        boolean integer;
        //小数部分
        boolean fractionOther;
        //小数部分点正则
        boolean fractionZero;

        //判断整数部部分 1-9开头 后面至少有0个0-9随意组合
        String integerRegex = "[1-9]{1,1}[0-9]{0,}";
        // Whole numbers without a leading zero, such as "7" or "120".
        integer = Pattern.matches(integerRegex, str);
        if (integer) {//如果整数部分规则满足 则返回true
            return true;
        }
        //如果整数部分规则不满足 则继续判断小数部分， 这里为0开头，小数点后面跟1-2个数字
        String fractionZeroRegex = "[0]{1,1}[.]{1,1}[0-9]{1,2}";
        // Amounts below one, written as "0." followed by one or two digits, such as "0.05".
        fractionZero = Pattern.matches(fractionZeroRegex, str);
        if (fractionZero) {//如果小数部分规则满足则返回true
            return true;
        }
        //如果小数部分不符合 则判断以1-9开头的	后面是任意个0-9数字，然后小数点可有可无，小数点后面跟着1-2个0-9数字的
        String fractionOtherRegex = "[1-9]{1,1}[0-9]{0,}[.]{0,}[0-9]{1,2}";
        // Amounts of one or more with a decimal part. Because the dot is optional, "123" would
        // also match here, but the integer pattern has already accepted it.
        fractionOther = Pattern.matches(fractionOtherRegex, str);
        return fractionOther;
    }

    /**
     * Keeps the flag, the background and the clickable state in step; the enabled look uses a
     * different drawable from the blue one in the load and binding callbacks.
     */
    public void setWithdrawEnabled(boolean enable) {
        isWithdrawEnabled = enable;
        withdrawButton.setBackgroundResource(enable ? R.drawable.deepblue_button_darkblue : R.drawable.btn_grey_solid);
        withdrawButton.setClickable(enable);
    }

    /**
     * show picks visibility and exceed picks the text. Example: (true, true) shows "exceeds" in
     * red and hides the balance; (false, false) hides the hint with GONE and shows the balance
     * again.
     */
    public void showAmountHint(boolean show, boolean exceed) {
        redText.setVisibility(show ? View.VISIBLE : View.GONE);
        redText.setText(exceed ? "输入金额已超过可提现金额" : "请输入正确的金额");
        redText.setTextColor(0xffff0000);
        balanceLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Releases the UMShareAPI instance tied to this activity once it is destroyed.
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
