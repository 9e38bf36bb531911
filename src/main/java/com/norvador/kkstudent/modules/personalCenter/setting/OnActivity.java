/*
 * Shows the about screen: the app version, links to three web pages, and an update check that can
 * download, verify and install a new APK. On start it quietly asks AppInfoManager for update info
 * and shows a tag when an update exists. Tapping update reuses that cached UpdateInfo, or fetches
 * it behind a loading dialog, and then showUpdateDialog drives the download. A finished download
 * is kept in apkFile and passed to installApk, which checks that its signature matches the
 * installed app and, from Android 8.0, that unknown-source installs are allowed, retrying when the
 * settings screen returns with request code 1002.
 */
package com.norvador.kkstudent.modules.personalCenter.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.model.UpdateInfo;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.DownloadDialog;
import com.norvador.kkstudent.modules.comp.dialog.UpdateDialog;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.norvador.kkstudent.modules.web.service.H5ProcessService;
import com.norvador.kkstudent.utils.AnalyticsUtils;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.net.callback.DownloadCallback;
import com.peldenix.lib.net.callback.DownloadState;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.peldenix.lib.utils.ServiceLauncher;

import java.io.File;
import java.util.Arrays;

public class OnActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView versionText;
    private RelativeLayout updateLayout;
    private View updateTagView;
    private RelativeLayout weLayout;
    private RelativeLayout serviceLayout;
    private RelativeLayout contactLayout;
    /**
     * Cached update info, null until a check succeeds; its forceFlag drives the branches below:
     * "1" means no newer version, "3" adds a service start after the update dialog closes, and any
     * other value just offers the update.
     */
    private UpdateInfo updateInfo;
    /**
     * Download target under the external cache directory, e.g. <cache>/download/; it is built in
     * init and read when a download starts.
     */
    private String downloadDir;
    /**
     * APK from the last completed download, kept so installApk can run again from onActivityResult
     * after the user visits the install-permission settings.
     */
    private File apkFile;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_on;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.on_toolbar);
        versionText = findViewById(R.id.on_version_num);
        updateLayout = findViewById(R.id.on_update);
        updateTagView = findViewById(R.id.on_update_tag);
        weLayout = findViewById(R.id.on_we);
        serviceLayout = findViewById(R.id.on_service);
        contactLayout = findViewById(R.id.on_contact);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        versionText.setText("版本号：" + KeyboardUtils.getVersionName(mActivity));
        downloadDir = getExternalCacheDir().getAbsolutePath() + "/download/";
        // With nothing cached, a silent fetch decides whether the update tag appears; with cached
        // info the tag shows unless forceFlag is "1".
        if (null == updateInfo) {
            fetchUpdateInfo();
        } else {
            if (!"1".equals(updateInfo.getForceFlag())) {
                updateTagView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        updateLayout.setOnClickListener(this);
        weLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String url;
        // Each row other than update opens H5Activity with a URL from StudentRepository and a
        // fixed page title: contact us, service agreement, or contact the head teacher.
        switch (view.getId()) {
            case R.id.on_update:
                handleUpdateClick();
                break;
            case R.id.on_we:
                url = StudentRepository.getInstance(mActivity).getStuContactUsUrl();
                H5Activity.launch(mActivity, url, "联系我们");
                break;
            case R.id.on_service:
                url = StudentRepository.getInstance(mActivity).getServiceUrl();
                H5Activity.launch(mActivity, url, "服务协议");
                break;
            case R.id.on_contact:
                url = StudentRepository.getInstance(mActivity).getClassTeacherUrl();
                H5Activity.launch(mActivity, url, "联系班主任");
                break;
        }
    }

    /**
     * 仅静默拉取更新信息，用于首次显示是否有新版本，不弹窗
     */
    private void fetchUpdateInfo() {
        // On success the result is read back from AppInfoManager and cached, so a later tap on
        // update skips the request; a failure is ignored and the tag stays hidden.
        AppInfoManager.getInstance(getBaseContext()).checkUpdate(KeyboardUtils.getVersionName(getBaseContext
                ()), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                updateInfo = AppInfoManager.getInstance(getBaseContext()).getUpdateInfo();
                if (updateInfo != null && !"1".equals(updateInfo.getForceFlag())) {
                    updateTagView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
            }
        });
    }

    /**
     * 点击检查更新后远端拉取一次再显示对话框
     */
    private void fetchUpdateThenShow() {
        // The loading dialog is closed first in both callbacks, before the update dialog or the
        // failure toast appears.
        showLoadingDialog();
        AppInfoManager.getInstance(getBaseContext()).checkUpdate(KeyboardUtils.getVersionName(getBaseContext
                ()), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                // showUpdateDialog fills updateInfo from AppInfoManager if the field is still
                // null, so it picks up what this request just loaded.
                showUpdateDialog();
            }

            @Override
            public void onReqFailed(int code, String msg) {
                closeLoadingDialog();
                ToastUtils.showWideToast(getBaseContext(), "检查更新失败，请稍后重试");
            }
        });
    }

    private void handleUpdateClick() {
        // 直接使用已缓存的 updateInfo 避免每次都请求
        if (updateInfo != null) {
            showUpdateDialog();
        } else {
            fetchUpdateThenShow();
        }
    }

    private void showUpdateDialog() {
        // If the manager has no info either, the method returns with no dialog and no toast.
        if (updateInfo == null) {
            updateInfo = AppInfoManager.getInstance(getBaseContext()).getUpdateInfo();
        }
        if (updateInfo == null) {
            return;
        }
        final String forceFlag = updateInfo.getForceFlag();
        // Runs whenever the update dialog closes, including after a finished download; only
        // forceFlag "3" then ends the analytics session and starts H5ProcessService.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface
                .OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if ("3".equals(forceFlag)) {
                    startUpdateProcessService();
                }
            }
        };
        if ("1".equals(forceFlag)) {
            ToastUtils.showWideToast(getBaseContext(), "当前已是最新版本");
        } else {
            final UpdateDialog updateDialog = new UpdateDialog(mActivity);
            updateDialog.setTitle(updateInfo.getLastVersionTitle());
            updateDialog.setContent(updateInfo.getLastVersionContent());
            // Back presses and outside taps cannot close this dialog; in this code it is dismissed
            // after a finished download, or on cancel when forceFlag is "3".
            updateDialog.setCancelable(false);
            updateDialog.setOnButtonClickListener(new UpdateDialog.onButtonClickListener() {
                @Override
                public void onClick(UpdateDialog clickedUpdateDialog) {
                    // 检查SD卡
                    if (!KeyboardUtils.hasSdCard()) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "该手机没有安装SD卡");
                        return;
                    }
                    // DownloadState.cancelled is a static flag; it is reset before each download
                    // starts and set to true by the cancel button below.
                    DownloadState.cancelled = false;
                    //下载，并弹出取消下载提示窗
                    final DownloadDialog downloadDialog = new DownloadDialog(mActivity);
                    downloadDialog.setCancelable(false);
                    downloadDialog.setOnButtonClickListener(new DownloadDialog
                            .onButtonClickListener() {

                        @Override
                        public void onClick(DownloadDialog dialog) {
                            DownloadState.cancelled = true;
                            dialog.dismiss();
                            if ("3".equals(forceFlag)) {
                                clickedUpdateDialog.dismiss();
                            }
                        }
                    });
                    downloadDialog.show();
                    // The download runs while the progress dialog is shown, and its callbacks
                    // update or dismiss that dialog.
                    AppInfoManager.getInstance(getBaseContext()).downloadFile(updateInfo
                            .getDownLoadUrl(), downloadDir,
                            new DownloadCallback() {
                                @Override
                                public void onProgress(long max, long progress) {
                                    // Percentage as a double: max 2000 and progress 500 give 25.0,
                                    // shown as 25. With max 0 the double division throws nothing,
                                    // and 0/0 yields NaN, which casts to 0.
                                    double d = (progress * 1.0) / (max * 1.0) * 100;
                                    downloadDialog.setProgress((int) d);
                                    com.peldenix.lib.util.ToastUtils.e("devlog", max + "----" + progress
                                            + "---" + d);
                                }

                                @Override
                                public void onComplete(File file) {
                                    com.peldenix.lib.util.ToastUtils.e("devlog", "下载成功," +
                                            "文件地址=" + file.getAbsolutePath());
                                    downloadDialog.dismiss();
                                    clickedUpdateDialog.dismiss();
                                    // Both dialogs are closed before the install; dismissing the
                                    // update dialog also fires onDismissListener, so with
                                    // forceFlag "3" the service start accompanies the install.
                                    apkFile = file;
                                    installApk();
                                }

                                @Override
                                public void onReqFailed(int code, String msg) {
                                    // On failure only the progress dialog closes, and the update
                                    // dialog stays open.
                                    downloadDialog.dismiss();
                                    com.peldenix.lib.util.ToastUtils.e("devlog", msg);
                                }
                            });
                }
            });
            updateDialog.setOnDismissListener(onDismissListener);
            updateDialog.show();
        }
    }

    private void startUpdateProcessService() {
        // The analytics session is ended before the service is started.
        AnalyticsUtils.endSession(KKStudentApp.getAppContext());
        ServiceLauncher.getInstance().startService(this, H5ProcessService.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1002 is the request code used when opening the unknown-sources settings. installApk
            // is retried whatever the result code, and its own checks run again.
            case 1002:
                installApk();
                break;
            default:
                break;
        }
    }

    private void installApk() {
        // The signature check runs first on every attempt, including the retry from
        // onActivityResult.
        if (!isSignedAsInstalledApp(apkFile)) {
            ToastUtils.showWideToast(this, "安装包校验失败");
            return;
        }
        // 适配8.0之后的机子,需要动态授权安装应用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            if (getPackageManager().canRequestPackageInstalls()) {
                KeyboardUtils.installApk(KKStudentApp.getAppContext(), apkFile);
            } else {
                PermissionUtils.requestPermissions(this, granted -> {
                    if (granted) {
                        KeyboardUtils.installApk(KKStudentApp.getAppContext(), apkFile);
                    } else {
                        Intent intent = new Intent(Settings
                                .ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        // The settings screen opens for the package named in this URI, and the
                        // toast asks the user to allow installs there; returning triggers
                        // onActivityResult with 1002.
                        intent.setData(Uri.parse("package:com.norvador.kkstudent"));
                        startActivityForResult(intent, 1002);
                        ToastUtils.showWideToast(this, "请开启应用安装权限");
                    }
                }, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});
            }
        } else {
            // Below Android 8.0 no install-source permission is checked, so the APK is handed over
            // directly.
            KeyboardUtils.installApk(KKStudentApp.getAppContext(), apkFile);
        }
    }

    private boolean isSignedAsInstalledApp(File file) {
        // A missing file, an archive that does not parse, one with no signatures, or one for
        // another package fails before the installed app is looked up.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same signatures in the same order, each compared with
            // equals; failing to find this app's own package counts as a mismatch.
            return installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
