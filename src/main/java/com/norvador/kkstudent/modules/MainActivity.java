/*
 * Main screen with a bottom navigation bar that switches between four fragments: home, study
 * center, messages and "me". Only the home fragment is added at start; the others are added the
 * first time their tab is chosen. The course and message tabs require a logged-in session, and
 * otherwise open LoginActivity for a result. init also starts H5ProcessService, refreshes the
 * logged-in student's data and, if AppInfoManager holds update info, runs an update flow: a
 * dialog, then a download dialog, then APK installation with the install-permission request
 * Android O needs. Fragment state is neither saved nor restored, so a recreated activity always
 * builds fresh fragments.
 */
package com.norvador.kkstudent.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.UpdateInfo;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.DownloadDialog;
import com.norvador.kkstudent.modules.comp.dialog.UpdateDialog;
import com.norvador.kkstudent.modules.course.fragment.StudyCenterFragment;
import com.norvador.kkstudent.modules.homePage.fragment.HomeFragment;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.message.conversation.MessageFragment;
import com.norvador.kkstudent.modules.personalCenter.fragment.MeFragment;
import com.norvador.kkstudent.modules.web.service.H5ProcessService;
import com.norvador.kkstudent.utils.AnalyticsUtils;
import com.norvador.kkstudent.utils.ToastUtils;
import com.norvador.kkstudent.modules.message.conversation.VisibilityAware;
import com.peldenix.lib.net.callback.DownloadCallback;
import com.peldenix.lib.net.callback.DownloadState;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.peldenix.lib.utils.ServiceLauncher;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity<StudentRepository> {
    private BottomNavigationViewEx bottomNav;

    private HomeFragment homeFragment;
    private StudyCenterFragment courseFragment;
    private MessageFragment messageFragment;
    private MeFragment meFragment;
    /**
     * Indexes 0 to 3 hold home, course, message and me, matching the tab indexes used by
     * showFragment, onNewIntent and onActivityResult.
     */
    private Fragment[] fragments;

    /**
     * Index of the visible fragment. It starts at 0 because init adds and shows fragments[0]
     * first.
     */
    private int currentIndex;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    private long lastBackPressTime;

    private Badge unreadBadge;
    //升级弹出框的下载路径
    private String downloadPath;
    private File apkFile;

    //丢弃保存的Fragment状态，避免系统重建时恢复出重复的Fragment
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // The key has to be removed before super.onCreate, because that is where the support
        // FragmentManager restores saved fragments.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViewById() {
        bottomNav = findViewById(R.id.main_bottom_nav);
    }

    @Override
    protected void init() {
        setManager(StudentRepository.getInstance(this));
        setStatusBarColor(0, true);
        //底部菜单项目初始化.
        bottomNav.setSmallTextSize(10f);
        bottomNav.setLargeTextSize(12f);
        bottomNav.setItemIconTintList(null);
        bottomNav.b(false);
        bottomNav.c(false);
        homeFragment = new HomeFragment();
        courseFragment = new StudyCenterFragment();
        messageFragment = new MessageFragment();
        meFragment = new MeFragment();
        fragments = new Fragment[]{homeFragment, courseFragment, messageFragment, meFragment};
        // Only the home fragment is attached here; showFragment adds the rest lazily, tagged with
        // the tab title.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content_fl, fragments[0], getString(R.string.menu_home))
                .show(fragments[0]).commit();

        this.startH5Service();
        this.checkUserInfo();

        // getExternalCacheDir can return null when external storage is unavailable. The resulting
        // exception is caught and the bare "/download/" path is kept.
        String cacheFilePath = "/download/";
        try {
            //得到cache目录的存储路径
            cacheFilePath = getExternalCacheDir().getAbsolutePath() + "/download/";
        } catch (Exception e) {
        }
        downloadPath = cacheFilePath;
        // Runs after downloadPath is assigned, because the download started from the update dialog
        // writes to it.
        this.checkUpdate();
    }

    @Override
    protected void setListener() {

        bottomNav.setOnNavigationItemSelectedListener(item -> {
            String title = item.getTitle().toString();
            switch (item.getItemId()) {
                case R.id.action_home:
                    showFragment(currentIndex, 0, title);
                    return true;
                case R.id.action_course:
                    // Without a login, the selection is reset to the current tab, LoginActivity is
                    // opened with request 1001, and false is returned so the bar does not mark the
                    // tapped item as selected.
                    if (StudentSession.getInstance(getBaseContext()).isLoggedIn()) {
                        showFragment(currentIndex, 1, title);
                        return true;
                    } else {
                        bottomNav.setCurrentItem(currentIndex);
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        intent.putExtra("isShowHome", false);
                        intent.putExtra("isTokenError", false);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(R.anim.activity_open, R.anim.slide_stable);
                        return false;
                    }
                case R.id.action_message:
                    if (StudentSession.getInstance(getBaseContext()).isLoggedIn()) {
                        showFragment(currentIndex, 2, title);
                        return true;
                    } else {
                        bottomNav.setCurrentItem(currentIndex);
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        intent.putExtra("isShowHome", false);
                        intent.putExtra("isTokenError", false);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(R.anim.activity_open, R.anim.slide_stable);
                        return false;
                    }
                case R.id.action_me:
                    showFragment(currentIndex, 3, title);
                    return true;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * 显示指定fragment，并改变标题.
     *
     * @param lastIndex 当前的fragment索引
     * @param clickId   点击的fragment索引
     * @param title     需要切换的标题
     */
    private void showFragment(int lastIndex, int clickId, String title) {
        // Choosing the already visible tab does nothing: no transaction and no visibility
        // callbacks.
        if (lastIndex == clickId) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fragments[lastIndex]);
        if (!fragments[clickId].isAdded()) {
            transaction.add(R.id.main_content_fl, fragments[clickId], title);
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // so it cannot throw at that point. Nothing is saved anyway, because onSaveInstanceState
        // is empty.
        transaction.show(fragments[clickId]).commitAllowingStateLoss();

        // Fragments implementing VisibilityAware are told they were hidden or shown, because hide
        // and show alone do not change their lifecycle state.
        if (fragments[lastIndex] != null && fragments[lastIndex] instanceof VisibilityAware) {
            ((VisibilityAware) fragments[lastIndex]).onVisibilityChanged(false);
        }
        if (fragments[clickId] != null && fragments[clickId] instanceof VisibilityAware) {
            ((VisibilityAware) fragments[clickId]).onVisibilityChanged(true);
        }
        currentIndex = clickId;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // With isShowHome set, the home tab is selected.
        if (intent.getBooleanExtra("isShowHome", false)) {
            bottomNav.setCurrentItem(0);
        }
        // A page greater than 0 selects that tab; page 0 or a missing extra is ignored here. For
        // page 1 the study center's inner tab is also set from "studyPage", defaulting to 0.
        if (intent.getIntExtra("page", 0) > 0) {
            bottomNav.setCurrentItem(intent.getIntExtra("page", 0));
            if (intent.getIntExtra("page", 0) == 1) {
                courseFragment.setCurrentTab(intent.getIntExtra("studyPage", 0));
            }
        }
    }

    /**
     * super is deliberately not called, so no activity or fragment state is saved. Together with
     * onCreate, this makes a recreated activity start from a clean fragment set.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds a badge bound to the view of a bottom navigation item and tinted with the main
     * colour. When the drag listener reports state 5, it shows a short toast.
     */
    private Badge createBadge(int itemId, int count) {
        return new QBadgeView(getBaseContext())
                .a(count)
                .setGravityOffset(16, 2, true)
                .bindTarget(bottomNav.a(itemId))
                .b(getResources().getColor(R.color.color_main))
                .setOnDragStateChangedListener((dragState, badge, targetView) -> {
                    if (5 == dragState) {
                        Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share and social-login SDK receives its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A successful login from either protected tab always lands on the study center, index 1.
        if ((requestCode == 1001) && (resultCode == Activity.RESULT_OK)) {
            showFragment(currentIndex, 1, "");
            bottomNav.setCurrentItem(1);
        } else if (requestCode == 1002) {
            installApk();
        }
    }

    /**
     * Refreshes the student data only when logged in and online. Success or failure is only
     * logged, and nothing here waits for it.
     */
    private void checkUserInfo() {
        if (StudentSession.getInstance(mActivity).isLoggedIn()) {
            if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
                //获取用户信息
                StudentSession.getInstance(mActivity).refreshStudent(new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        com.peldenix.lib.util.ToastUtils.debug("TAG", "获取用户数据成功");
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        com.peldenix.lib.util.ToastUtils.debug("TAG", "获取用户数据失败");
                    }
                });
            }
        }
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        UpdateInfo updateInfo = AppInfoManager.getInstance(getBaseContext()).getUpdateInfo();
        // No update dialog appears when there is no update info or when the force flag is null or
        // empty.
        if (updateInfo == null || updateInfo.getForceFlag() == null || TextUtils.isEmpty(updateInfo.getForceFlag())) {
            return;
        }
        String forceFlag = updateInfo.getForceFlag();
        // The dismiss listener acts only for flag "3": dismissing the update dialog, including the
        // programmatic dismiss after a download or after the download dialog's button, ends the
        // analytics session and stops the H5 service.
        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if ("3".equals(forceFlag)) {
                    clearSessionAndStopServices();
                }
            }
        };

        // Flag "1" returns before any dialog, so only values other than "1" reach the update
        // dialog.
        if ("1".equals(forceFlag)) {
            return;
        }

        UpdateDialog dialog = new UpdateDialog(mActivity);
        dialog.setTitle(updateInfo.getLastVersionTitle());
        dialog.setContent(updateInfo.getLastVersionContent());
        // The dialog cannot be cancelled with back or an outside tap; it closes only through its
        // own buttons or the download flow.
        dialog.setCancelable(false);
        dialog.setOnButtonClickListener(new UpdateDialog.onButtonClickListener() {
            @Override
            public void onClick(UpdateDialog clickedDialog) {
                if (KeyboardUtils.isSdCardAvailable()) {
                    // downloading starts false and becomes true only when the user presses the
                    // download dialog's button, which also hides that dialog. With flag "3" that
                    // button closes the update dialog as well.
                    DownloadState.downloading = false;
                    DownloadDialog downloadDialog = new DownloadDialog(mActivity);
                    downloadDialog.setCancelable(false);
                    downloadDialog.setOnButtonClickListener(new DownloadDialog.onButtonClickListener() {
                        @Override
                        public void onClick(DownloadDialog downloadDialog) {
                            DownloadState.downloading = true;
                            downloadDialog.dismiss();
                            if ("3".equals(forceFlag)) {
                                clickedDialog.dismiss();
                            }
                        }
                    });
                    downloadDialog.show();
                    AppInfoManager.getInstance(getBaseContext()).downloadFile(updateInfo.getDownLoadUrl(), downloadPath, new DownloadCallback() {
                        @Override
                        public void onProgress(long total, long current) {
                            // Percentage as a double, e.g. total 2000 and current 500 give 25.0,
                            // shown as 25. If total is 0, the division gives NaN (for current 0)
                            // or Infinity before the int cast.
                            double a = (current * 1.0) / total * 100;
                            downloadDialog.setProgress((int) a);
                            com.peldenix.lib.util.ToastUtils.debug("xiaoming", total + "----" + current + "---" + a);
                        }

                        @Override
                        public void onDownloaded(File file) {

                            com.peldenix.lib.util.ToastUtils.debug("xiaoming", "下载成功,文件地址=" + file.getAbsolutePath());
                            downloadDialog.dismiss();
                            clickedDialog.dismiss();
                            // The file is kept in a field so that installApk can run again from
                            // onActivityResult after the settings screen returns.
                            apkFile = file;
                            installApk();
                        }

                        @Override
                        public void onReqFailed(int errCode, String errMsg) {
                            // On failure only the progress dialog closes; the update dialog stays
                            // open so the user can try again.
                            downloadDialog.dismiss();
                            com.peldenix.lib.util.ToastUtils.debug("xiaoming", errMsg);
                        }
                    });
                } else {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "该手机没有安装SD卡");
                }
            }
        });
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    private void installApk() {
        // From Android O, installing another APK needs the app's "install unknown apps"
        // permission. Without it, a runtime request is made first, and if that is denied the
        // settings screen is opened with request 1002.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                KeyboardUtils.installApk(KKStudentApp.getAppContext(), apkFile);
            } else {
                PermissionUtils.request(this, granted -> {
                    if (granted) {
                        KeyboardUtils.installApk(KKStudentApp.getAppContext(), apkFile);
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        Uri uri = Uri.parse("package:com.norvador.kkstudent");
                        intent.setData(uri);
                        startActivityForResult(intent, 1002);
                        ToastUtils.showWideToast(MainActivity.this, "请开启应用安装权限");
                    }
                }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
        } else {
            // Before Android O, no per-app install permission exists, so installation starts
            // directly.
            KeyboardUtils.installApk(KKStudentApp.getAppContext(), apkFile);
        }
    }

    /**
     * Shared exit step for the second back press and for dismissing an update dialog with flag
     * "3".
     */
    private void clearSessionAndStopServices() {
        // analytics
        AnalyticsUtils.endSession(KKStudentApp.getAppContext());
        //停止服务
        ServiceLauncher.getInstance().stopService(this, H5ProcessService.class);
    }

    private void startH5Service() {
        Intent intent = new Intent(this, H5ProcessService.class);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        long pressTimeInterval = currentTimeMillis - lastBackPressTime;

        // Two presses must fall within 2000 ms to exit. For example, a first press at 10,000 ms
        // records that time. A second press at 11,500 ms is 1,500 ms later and exits; one at
        // 12,500 ms is 2,500 ms later, shows the hint again and restarts the window.
        if (pressTimeInterval > 2000L) {
            ToastUtils.showWideToast(this.getBaseContext(), "再按一次退出程序");
            this.lastBackPressTime = currentTimeMillis;
            return;
        }

        this.clearSessionAndStopServices();
        super.onBackPressed();
    }

}
