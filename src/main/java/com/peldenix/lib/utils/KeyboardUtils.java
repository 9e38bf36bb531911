package com.peldenix.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.peldenix.lib.util.ActivityStack;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 应用杂项工具：版本、设备信息、软键盘、拨号、倒计时、安装包、应用市场、评分文字
 */
public class KeyboardUtils {
    private static Application app;

    /** 保存 Application 并开始记录 Activity 栈（换了 Application 时重新注册） */
    public static void init(Application application) {
        if (app != application) {
            app = application;
            ActivityStack.getInstance().clear();
            application.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + "; " + getVersionName(context);
    }

    /** 倒计时：订阅后每秒发出一个数，从 seconds 到 0，在主线程回调 */
    public static Observable<Integer> countDown(final int seconds) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(tick -> seconds - tick.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Integer> countdown(int seconds) {
        return countDown(seconds);
    }

    /** 打开拨号界面并填入号码 */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dial(Context context, String phone) {
        callPhone(context, phone);
    }

    public static void dialPhone(Context context, String phone) {
        callPhone(context, phone);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        hideKeyboard(context, null);
    }

    public static void hide(Context context) {
        hideKeyboard(context, null);
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context, null);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void openKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** 调起系统安装界面 */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdCard() {
        return isSdCardAvailable();
    }

    /** 比较 "x.y.z" 形式的版本号：a 小于 b 返回 -1，相等 0，大于 1 */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void openAppMarket(Context context, String packageName) {
        openMarket(context, Uri.parse("market://details?id=" + packageName), null);
    }

    public static void openLetvAppMarket(Context context, String packageName) {
        openMarket(context, Uri.parse("market://details?id=" + packageName), "com.letv.app.appstore");
    }

    public static void openSamsungAppMarket(Context context, String packageName) {
        openMarket(context, Uri.parse("samsungapps://ProductDetail/" + packageName), null);
    }

    private static void openMarket(Context context, Uri uri, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackage != null) {
            intent.setPackage(marketPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (marketPackage != null) {
                openMarket(context, uri, null);
            }
        }
    }

    /** 评分文字：prefix + 一位小数的分数 + suffix，如 ("", 4.5, "分") → "4.5分" */
    public static String formatScore(Number score, String prefix, String suffix) {
        BigDecimal value = score == null ? BigDecimal.ZERO : new BigDecimal(score.toString());
        return prefix + value.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + suffix;
    }

    public static String format(Number score, String prefix, String suffix) {
        return formatScore(score, prefix, suffix);
    }

    public static String formatNumber(Number score, String prefix, String suffix) {
        return formatScore(score, prefix, suffix);
    }

    public static String buildRatingText(Number score, String prefix, String suffix) {
        return formatScore(score, prefix, suffix);
    }
}
