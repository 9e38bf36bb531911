/*
 * Application subclass that sets up the app process. onCreate stores the static context and
 * instance, registers a connectivity receiver, configures the share, analytics, video, download
 * and chat SDKs, and registers activity lifecycle callbacks. Those callbacks count started
 * activities, and each time the count moves between zero and one they run syncTimeFromNetwork on a
 * new thread. That method stores the difference between the device clock and the server's Date
 * header in AppConfig.networkOffset. getNetworkTime hands that offset to callers. onTerminate
 * unregisters the receiver, logs out AppSession and releases LoginEventDispatcher.
 */
package com.norvador.kkstudent.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baijiahulian.BJVideoPlayerSDK;
import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.ixtavan.player.playback.LivePlaybackSDK;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.audio.Logger;
import com.norvador.kkstudent.manager.LoginEventDispatcher;
import com.norvador.kkstudent.modules.course.receiver.NetworkReceiver;
import com.norvador.kkstudent.utils.AnalyticsUtils;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.ToastUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class KKStudentApp extends Application {
    /**
     * Both statics are assigned in onCreate, so getInstance and getAppContext return null if
     * called before the Application has been created.
     */
    private static KKStudentApp instance;
    private static Context appContext;
    private NetworkReceiver networkReceiver;

    /**
     * The constructor runs before onCreate, so these platform keys are already registered when
     * UMShareAPI.get is called during onCreate.
     */
    public KKStudentApp() {
        //微信 appid appsecret
        PlatformConfig.setWeixin("", "");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("", "", "");
        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone("", "");
        //支付宝 appid
        PlatformConfig.setAlipay("");
    }


    /**
     * Returns a clock offset, not a timestamp: local time minus server time, in milliseconds. A
     * zero networkOffset is treated as "not yet measured" and the last remembered value is
     * returned instead. A non-zero offset is also copied into lastOffset, so a later zero still
     * yields it.
     */
    public static long getNetworkTime() {
        if (AppConfig.networkOffset == 0) {
            return AppConfig.lastOffset;
        } else {
            AppConfig.lastOffset = AppConfig.networkOffset;
            return AppConfig.networkOffset;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The callbacks are registered before anything else, so the started-activity count
        // includes the very first activity.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // This must come before the NetworkReceiver construction and initThirdPartySdks, because
        // both read the static through getAppContext or appContext.
        KKStudentApp.appContext = getApplicationContext();
        KKStudentApp.instance = this;
        ToastUtils.setEnabled(false);//关闭log日志
        Logger.setEnabled(false);
        KeyboardUtils.init(this);
        networkReceiver = new NetworkReceiver(getAppContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver listens for connectivity broadcasts for the whole process lifetime; it is
        // only unregistered in onTerminate.
        this.registerReceiver(networkReceiver, filter);
        Config.DEBUG = false;
        com.umeng.socialize.c.a_2.a = false;
        UMShareAPI.get(this);
        AnalyticsUtils.initAnalytics(this);
        initDownloadDir();
        initThirdPartySdks();
        BJVideoPlayerSDK.getInstance().init(this);
        // Strips any run of trailing slashes, e.g. "host/api//" becomes "host/api", so both
        // players get the same base URL without a trailing slash.
        LivePlaybackSDK.setBaseUrl(AppConfig.baseUrl.replaceAll("/+$", ""));
        BJVideoPlayerSDK.getInstance().setBaseUrl(AppConfig.baseUrl.replaceAll("/+$", ""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            enableStrictMode();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can be loaded by everything that onCreate initialises.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return KKStudentApp.appContext;
    }

    public static KKStudentApp getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        /* 网络变化监听 */
        networkReceiver.release();
        // The receiver is released before it is unregistered, and both happen before
        // super.onTerminate.
        unregisterReceiver(networkReceiver);

        super.onTerminate();
        AppSession.logout();
        LoginEventDispatcher.getInstance(getAppContext()).release();
    }

    /**
     * Configures the download SDK client with the account settings from AppConfig. Once the SDK
     * has read mount information, it picks a download directory in its callback, so the directory
     * is set asynchronously, after this method returns.
     */
    public void initDownloadDir() {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig(AppConfig.polyvUserId, AppConfig.polyvAccessKey, AppConfig.polyvSecretKey, getApplicationContext());
        client.initSetting(getApplicationContext());
        PolyvDevMountInfo.getInstance().init(this, () -> {
            PolyvDevMountInfo info = PolyvDevMountInfo.getInstance();
            // Without available storage, no download directory is set at all.
            if (!info.isSDCardAvaiable()) {
                ToastUtils.debug("没有可用的存储设备");
                return;
            }
            StringBuilder dirPathBuilder = new StringBuilder();
            dirPathBuilder.append(PolyvDevMountInfo.getInstance().getSDCardPath()).append(File.separator).append("kuakaodownload");
            File downloadDir = new File(dirPathBuilder.toString());
            // The first choice is <sdcard>/kuakaodownload. mkdir creates only that last level,
            // because the SD card root already exists.
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
            // This is checked again after mkdir: if creating the directory failed, it falls back
            // to a directory inside the app's own external data folder.
            if (!downloadDir.exists()) {
                dirPathBuilder.delete(0, dirPathBuilder.length());
                // 退回到 <SD卡>/Android/data/<包名>/kuakaodownload
                dirPathBuilder.append(PolyvDevMountInfo.getInstance().getSDCardPath())
                        .append(File.separator).append("Android").append(File.separator).append("data")
                        .append(File.separator).append(getPackageName()).append(File.separator).append("kuakaodownload");
                downloadDir = new File(dirPathBuilder.toString());
                // 确保应用外部文件目录已创建
                getExternalFilesDir(null);
                // mkdirs creates any missing parents. Its result is not checked, so the SDK
                // receives the directory even if creation failed.
                downloadDir.mkdirs();
            }
            PolyvSDKClient.getInstance().setDownloadDir(downloadDir);
        });
    }


    public NetworkReceiver getNetworkReceiver() {
        return networkReceiver;
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        // Number of activities currently started minus those stopped. 0 means the app is in the
        // background; the step from 0 to 1 means it has come to the foreground.
        private int startedActivityCount;

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount += 1;
            Log.e("onActivityStarted", startedActivityCount + "");
            // Only the step from 0 to 1 starts a sync. The request runs on its own thread because
            // Android forbids network access on the main thread.
            if (startedActivityCount == 1) {
                //应用回到前台时同步网络时间
                new Thread(() -> KKStudentApp.this.syncTimeFromNetwork()).start();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount -= 1;
            Log.i("onActivityStopped", startedActivityCount + "");
            // When the last started activity stops, the offset is measured again. networkOffset is
            // then copied into lastOffset on the same thread, after the request finishes.
            if (startedActivityCount == 0) {
                //应用切到后台时同步网络时间并记录偏移
                new Thread(() -> {
                    KKStudentApp.this.syncTimeFromNetwork();
                    AppConfig.lastOffset = AppConfig.networkOffset;
                }).start();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };


    /**
     * 读取网络时间
     */
    private void syncTimeFromNetwork() {
        try {
            URL url = new URL(AppConfig.timeUrl);//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            long ld = uc.getDate(); //取得网站日期时间
            // URLConnection.getDate returns 0 when the response has no Date header. In that case
            // the previous offset is kept.
            if (ld == 0) return;
            long ls = System.currentTimeMillis();
            ToastUtils.debug(ld + "");
            // Positive when the device clock runs ahead, e.g. local 1,000,500 ms and server
            // 1,000,000 ms give an offset of 500.
            AppConfig.networkOffset = ls - ld;
            ToastUtils.debug(AppConfig.networkOffset + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化第三方SDK.
     */
    private void initThirdPartySdks() {
        // 融云初始化
        AppSession.init(appContext, "");
        CustomerServiceHelper.ensureConnected(appContext, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void enableStrictMode() {
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        vmPolicyBuilder.detectFileUriExposure();
    }

}
