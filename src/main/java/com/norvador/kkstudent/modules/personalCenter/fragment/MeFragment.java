/*
 * Builds the student app's personal-center screen. It binds the profile header and the menu rows,
 * fills them from the logged-in student's session, and sends each tap to another screen or to
 * login. Showing the fragment or pulling to refresh leads to loadUserInfo. That asks the session
 * to refresh, then calls updateUserView with true, or with false after a failure or without
 * network so the locally stored name and avatar are shown. The web-login row runs a chain of
 * config load, camera permission, scanner activity and onActivityResult that ends in
 * submitScanResult. bindViews must run before setListeners, onResume or any update, because those
 * use the view fields without null checks.
 */
package com.norvador.kkstudent.modules.personalCenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Student;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.WinXinAccountsDialog;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.MyOrderActivity;
import com.norvador.kkstudent.modules.personalCenter.PersonalInfoActivity;
import com.norvador.kkstudent.modules.personalCenter.auth.AuthActivity;
import com.norvador.kkstudent.modules.personalCenter.earnings.ShareEarningsActivity;
import com.norvador.kkstudent.modules.personalCenter.help.FeedbackActivity;
import com.norvador.kkstudent.modules.personalCenter.scan.ScanCodeActivity;
import com.norvador.kkstudent.modules.personalCenter.setting.SettingActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.WalletActivity;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.norvador.kkstudent.utils.RongYunManager;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.d;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PermissionUtils;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout loginInfoLayout;
    private RoundedImageView userIcon;
    private TextView nameText;
    private LinearLayout orderLayout;
    private TextView orderText;
    private LinearLayout walletLayout;
    private TextView walletContent;
    private LinearLayout expressLayout;
    private TextView expressText;
    private LinearLayout aeoLayout;
    private TextView aeoText;
    private LinearLayout pcLayout;
    private TextView pcContent;
    private LinearLayout settingsLayout;
    private TextView settingsText;
    /**
     * Update badge beside the settings row. updateUserView shows it only on a compareVersion
     * result of exactly -1, and it is hidden while logged out or by hideNewIcon.
     */
    private ImageView newIcon;
    private LinearLayout shareLayout;
    private TextView shareContent;
    private LinearLayout serviceLayout;
    private TextView serviceText;
    private LinearLayout weixinLayout;
    /**
     * Student last taken from the session in onResume or updateUserView; only the online branch of
     * updateUserView reads its name and head picture.
     */
    private Student student;
    private LinearLayout evaluateLayout;
    /**
     * Request code given to startActivityForResult in openScanner. onActivityResult handles only
     * results carrying this same code, so both uses must stay in step.
     */
    private final int REQUEST_CODE_SCAN = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void bindViews(View root) {
        // Every view is looked up by id in the inflated fragment_me root. A view of another type
        // under one of these ids fails here with a ClassCastException, and an id absent from the
        // layout leaves a null that later calls dereference.
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.me_trl);
        loginInfoLayout = (RelativeLayout) root.findViewById(R.id.me_login_info_rl);
        userIcon = (RoundedImageView) root.findViewById(R.id.me_user_icon);
        nameText = (TextView) root.findViewById(R.id.me_name);
        orderLayout = (LinearLayout) root.findViewById(R.id.me_order_rl);
        orderText = (TextView) root.findViewById(R.id.me_order_tv);
        walletLayout = (LinearLayout) root.findViewById(R.id.me_wallet_rl);
        walletContent = (TextView) root.findViewById(R.id.me_wallet_content);
        expressLayout = (LinearLayout) root.findViewById(R.id.me_express_rl);
        expressText = (TextView) root.findViewById(R.id.me_express_tv);
        aeoLayout = (LinearLayout) root.findViewById(R.id.me_aeo_rl);
        aeoText = (TextView) root.findViewById(R.id.me_aeo_tv);
        pcLayout = (LinearLayout) root.findViewById(R.id.me_pc_rl);
        pcContent = (TextView) root.findViewById(R.id.me_pc_content);
        settingsLayout = (LinearLayout) root.findViewById(R.id.me_settings_rl);
        shareLayout = (LinearLayout) root.findViewById(R.id.me_share_rl);
        shareContent = (TextView) root.findViewById(R.id.me_share_content);
        serviceLayout = (LinearLayout) root.findViewById(R.id.me_service_rl);
        serviceText = (TextView) root.findViewById(R.id.me_service_tv);
        settingsText = (TextView) root.findViewById(R.id.me_settings_tv);
        newIcon = (ImageView) root.findViewById(R.id.me_icon_new);
        weixinLayout = (LinearLayout) root.findViewById(R.id.me_weixin_rl);
        evaluateLayout = (LinearLayout) root.findViewById(R.id.me_evaluate_rl);
    }

    @Override
    protected void hideNewIcon() {
        // Touches only newIcon, so bindViews must already have run when this is called.
        newIcon.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        // The callback body reloads only for a logged-in student. Otherwise it shows a login
        // prompt and calls o() on the refresh layout without sending any request.
        refreshLayout.a(new d() {
            @Override
            public void a(h refreshlayout) {
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    loadUserInfo();
                } else {
                    ToastUtils.showWideToast(getActivity(), "请先登录");
                    refreshLayout.o();
                }
            }
        });
        // Every row shares this fragment's onClick, which tells them apart by view id. A new row
        // needs both a listener here and a case there.
        loginInfoLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        expressLayout.setOnClickListener(this);
        aeoLayout.setOnClickListener(this);
        pcLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens an app-market page for this app's own package. Build.MANUFACTURER is compared
            // with equals, which is case-sensitive: a device reporting "samsung" takes the first
            // helper, while "Samsung" falls through to the generic openAppMarket.
            case R.id.me_evaluate_rl:
                String packageName = getContext().getPackageName();
                String manufacturer = Build.MANUFACTURER;
                if ("samsung".equals(manufacturer)) {
                    KeyboardUtils.openSamsungAppMarket(
                            getContext(),
                            packageName
                    );
                } else if ("letv".equals(manufacturer)) {
                    KeyboardUtils.openLetvAppMarket(
                            getContext(),
                            packageName
                    );
                } else {
                    KeyboardUtils.openAppMarket(getContext(), packageName);
                }
                break;
            // Most rows follow the same rule: a logged-in student goes to the target screen and
            // anyone else to LoginActivity. The evaluate, settings and WeChat rows have no such
            // check.
            case R.id.me_express_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    startActivity(new Intent(activity, FeedbackActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_login_info_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    startActivity(new Intent(activity, PersonalInfoActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_order_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    startActivity(new Intent(activity, MyOrderActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            // Web-login row. With no class URL stored, checkBindAndScan loads the config first and
            // then asks for the camera; with a URL already stored, the camera is requested
            // directly. In both paths the scanner opens only when the callback reports every
            // permission granted, so a denial ends the flow with no message.
            case R.id.me_pc_rl:
                if (StudentSession.getInstance(activity).isLoggedIn()) {
                    if (TextUtils.isEmpty(StudentRepository.getInstance(activity).getClassUrl())) {

                        checkBindAndScan();
                    } else {
                        PermissionUtils.requestPermissions(activity, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted(boolean allPermissionsGranted) {
                                if (allPermissionsGranted) {

                                    openScanner();
                                }
                            }
                        }, Manifest.permission.CAMERA);
                    }
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_service_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    RongYunManager.openCustomerService(activity);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_settings_rl:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.me_share_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    startActivity(new Intent(activity, ShareEarningsActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_wallet_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    startActivity(new Intent(activity, WalletActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_aeo_rl:
                if (StudentSession.getInstance(activity)
                        .isLoggedIn()) {
                    startActivity(new Intent(activity, AuthActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.me_weixin_rl:
                // The WeChat number is read from the repository, not the session, so this row also
                // works while logged out. A null or empty number shows the function_development
                // message; otherwise the number becomes the dialog title.
                String wechatNumber = StudentRepository.getInstance(activity)
                        .getWechatNumber();
                if (wechatNumber == null || TextUtils.isEmpty(wechatNumber)) {
                    ToastUtils.showWideToast(activity, R.string.function_development);
                } else {
                    WinXinAccountsDialog winAtDlg = new WinXinAccountsDialog(getContext());
                    winAtDlg.setTitle(wechatNumber);
                    winAtDlg.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type: 1 = decoded, 2 = decoding failed
                if (bundle.getInt("result_type") == 1) {
                    // Only type 1 passes the decoded text on to submitScanResult. A missing
                    // result_type reads as 0 from Bundle.getInt and, like any value other than 1
                    // or 2, is ignored.
                    String result = bundle.getString("result_string");
                    submitScanResult(result);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "解析二维码失败");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StudentSession.getInstance(activity)
                .isLoggedIn()) {
            student = StudentSession.getInstance(activity)
                    .getStudent();
            if (null == student) {
                loadUserInfo();
            } else {
                updateUserView(true);
            }
        } else {
            nameText.setText("");
            userIcon.setImageDrawable(StudentSession.getInstance(activity)
                    .getDefaultAvatar());
            newIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The network check comes first, so the offline path never opens the loading dialog; it still
     * calls o() on the refresh layout and falls back to updateUserView(false). When online, the
     * dialog opened here is closed in both callbacks before the view update, so a failed refresh
     * does not leave it on screen.
     */
    private void loadUserInfo() {
        if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            activity.showLoadingDialog();
            StudentSession.getInstance(activity)
                    .refreshStudent(new RequestCallback() {
                        @Override
                        public void onReqSuccess() {
                            activity.closeLoadingDialog();
                            LogUtils.e("TAG", "获取用户数据成功");
                            refreshLayout.o();
                            updateUserView(true);
                        }

                        @Override
                        public void onReqFailed(int errCode, String errMsg) {
                            activity.closeLoadingDialog();
                            LogUtils.e("TAG", "获取用户数据失败");
                            refreshLayout.o();
                            ToastUtils.showWideToast(getActivity(), errMsg);
                            updateUserView(false);
                        }
                    });
        } else {
            refreshLayout.o();
            ToastUtils.showWideToast(getActivity(), R.string.tips_no_network);
            updateUserView(false);
        }

    }

    /**
     * true means the session student is current and supplies the name and head picture. false uses
     * the name and head picture the session stores separately, for a failed refresh or no network.
     * Both branches set the default avatar first so it shows until Glide's request completes, and
     * they use it as the placeholder and error image; dontAnimate stops a fade between them.
     */
    private void updateUserView(boolean isInternetOk) {
        if (isInternetOk) {
            student = StudentSession.getInstance(activity)
                    .getStudent();
            nameText.setText(student.getStudentName());
            userIcon.setImageDrawable(StudentSession.getInstance(activity)
                    .getDefaultAvatar());
            Glide.with((Activity) activity)
                    .load(student.getHeadPic())
                    .apply(new RequestOptions()
                            .placeholder(StudentSession.getInstance(activity)
                                    .getDefaultAvatar())
                            .error(StudentSession.getInstance(activity)
                                    .getDefaultAvatar())
                            .dontAnimate())
                    .into(userIcon);

            // The badge shows only when compareVersion, given the installed version name and the
            // session's user version, returns exactly -1. Any other result hides it and changes
            // the settings label; nothing here resets that label if the badge shows again later.
            if (-1 == KeyboardUtils.compareVersion(KeyboardUtils.getVersionName(getContext()), StudentSession.getInstance(activity)
                    .getUserVersion())) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
                settingsText.setText("更换账号");
            }
            // The web-login row text differs by branch: online it is the 登录 prefix plus the class
            // URL, offline the 扫码登录 prefix plus the same URL, both taken from the repository.
            pcContent.setText("登录" + StudentRepository.getInstance(activity)
                    .getClassUrl());

        } else {
            nameText.setText(StudentSession.getInstance(activity)
                    .getUserName());
            userIcon.setImageDrawable(StudentSession.getInstance(activity)
                    .getDefaultAvatar());
            Glide.with((Activity) activity)
                    .load(StudentSession.getInstance(activity)
                            .getHeadPic())
                    .apply(new RequestOptions()
                            .placeholder(StudentSession.getInstance(activity)
                                    .getDefaultAvatar())
                            .error(StudentSession.getInstance(activity)
                                    .getDefaultAvatar())
                            .dontAnimate())
                    .into(userIcon);
            if (-1 == KeyboardUtils.compareVersion(KeyboardUtils.getVersionName(getContext()), StudentSession.getInstance(activity)
                    .getUserVersion())) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
                settingsText.setText("更换账号");
            }
            // The offline branch sets the same badge and settings label as the online one, so only
            // the name, avatar source and this prefix depend on isInternetOk.
            pcContent.setText("扫码登录" + StudentRepository.getInstance(activity)
                    .getClassUrl());
        }
    }

    /**
     * Started from the fragment with REQUEST_CODE_SCAN, so the result returns to this fragment's
     * onActivityResult rather than only to the host activity. The title extra sets the heading the
     * scanner is given.
     */
    private void openScanner() {
        Intent intent = new Intent(getContext(), ScanCodeActivity.class);
        intent.putExtra("title", "登录网页端");
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Loads the repository config before scanning; onClick uses it when no class URL is stored.
     * Only a successful load goes on to the camera request, and a failure shows the returned
     * message with nothing opened. The class URL is not checked again after the load.
     */
    public void checkBindAndScan() {
        StudentRepository.getInstance(getActivity())
                .loadConfig(new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        PermissionUtils.requestPermissions(activity, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted(boolean allPermissionsGranted) {
                                if (allPermissionsGranted) {

                                    openScanner();
                                }
                            }
                        }, Manifest.permission.CAMERA);
                    }

                    @Override
                    public void onReqFailed(int errCode, String errMsg) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), errMsg);
                    }
                });
    }

    /**
     * Sends the decoded text, held in the parameter named toString, to loadShareConfig. Without
     * network it returns at once with a toast and no dialog. Otherwise the loading dialog opened
     * here is closed in both callbacks, and on failure the message toast comes first. The host
     * activity is cast to BaseActivity, so it must be one.
     */
    private void submitScanResult(String toString) {
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        AppInfoManager.getInstance(getContext())
                .loadShareConfig(toString, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        ((BaseActivity) getActivity()).closeLoadingDialog();
                    }

                    @Override
                    public void onReqFailed(int errCode, String errMsg) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), errMsg);
                        ((BaseActivity) getActivity()).closeLoadingDialog();
                    }
                });
    }

    private void showConfirmDialog() {
        // Starts a customer-service chat with a null argument and false. The callback pairs
        // onStart with showLoading and onFinish with hideLoading, so the dialog covers the span
        // between them.
        CustomerServiceHelper.startChat(getContext(), null, false, new CustomerServiceHelper.ChatCallback() {
            @Override
            public void onStart() {
                // 显示加载框
                showLoading();
            }

            @Override
            public void onFinish() {
                // 隐藏加载框
                hideLoading();
            }
        });
    }

    /**
     * Posts the dialog call to handler instead of running it inline, so it runs on that handler's
     * thread whatever thread onStart came from. With a null handler nothing happens. Inside the
     * Runnable the host is checked again at run time, because getActivity() returns null once the
     * fragment is detached, which may happen between post and run.
     */
    protected void showLoading() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        activity.showLoadingDialog();
                    }
                }
            });
        }
    }

    /**
     * Mirrors showLoading for closing the dialog, with the same null-handler check and the same
     * run-time host check before calling closeLoadingDialog.
     */
    protected void hideLoading() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        activity.closeLoadingDialog();
                    }
                }
            });
        }

    }
}
