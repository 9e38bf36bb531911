package com.norvador.kkstudent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.server.BackendServer;
import com.peldenix.lib.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): `mvn -B test -Dtest=StartLauncher`. It does the host's part only: starts the
 * backend stand-in, fires the manifest's launcher intent, follows each started activity until MainActivity
 * shows, prints the screen and writes target/screenshots/start.png. Left out of the plain test run (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        AppConfig.baseUrl = server.getBaseUrl();
        AppConfig.timeUrl = server.getBaseUrl() + "api/getCustomerTelephone"; // the app reads the reply's Date header
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            Intent intent = launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            Activity activity = null;
            for (int step = 0; step < 10 && intent != null; step++) {
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
                System.out.println("started: " + activity.getClass().getName());
                if (activity.getClass().getSimpleName().equals("MainActivity")) {
                    break;
                }
                if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                    passGuide(activity);
                }
                intent = waitForNextActivity(activity);
            }
            settle(3000);
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts: " + visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>()));
            screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/start.png"));
        } finally {
            server.stop();
        }
    }

    /** the guide (first run): swipes to its last page and taps its button, as a user would */
    private static void passGuide(Activity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.guide_vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle(500);
        System.out.println("texts: " + visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>()));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View ok = pager.getChildAt(i).findViewById(R.id.fm_guide_ok);
            if (ok != null && ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
            }
        }
    }

    /** lets the main looper and the network threads run until the activity starts another one */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            settle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<String> visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void screenshot(View decor, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
