package com.norvador.kkstudent.modules;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.course.fragment.StudyCenterFragment;
import com.norvador.kkstudent.modules.guide.GuideActivity;
import com.norvador.kkstudent.modules.homePage.fragment.HomeFragment;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.personalCenter.fragment.MeFragment;
import com.norvador.kkstudent.modules.comp.dialog.UpdateDialog;
import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.utils.PrefsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: launcher, guide on the first run, the main tabs and the update prompt, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);

    /** runs the launcher (fade and update check) until it opens the next screen */
    static Intent launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            assertTrue("no next screen", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensMain() throws Exception {
        AppConfig.networkOffset = -1;
        Intent next = launch();
        TestBackend.until(() -> AppConfig.networkOffset >= 0); // the start read the server time (the stand-in's Date header)
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        TestBackend.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View ok = pager.getChildAt(i).findViewById(R.id.fm_guide_ok);
            if (ok.getVisibility() == View.VISIBLE) ok.performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // 之后的启动直接进入首页
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void startOpensMainWhoseTabsSwitchAndAskForLogin() throws Exception {
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "isNeedGuide", false);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.idle(1500);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.menu_home));
        assertTrue(home.isVisible());
        assertTrue(texts(home.getView()).contains("北京大学"));

        main.findViewById(R.id.action_me).performClick();
        TestBackend.idle(100);
        assertTrue(fragment(main, MeFragment.class).isVisible());
        assertFalse(home.isVisible());

        main.findViewById(R.id.action_course).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1001, login.requestCode);
        assertTrue(fragment(main, MeFragment.class).isVisible());
        main.findViewById(R.id.action_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionPromptsAndDownloadsWithProgress() throws Exception {
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "isNeedGuide", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof UpdateDialog && prompt.isShowing());
        assertEquals("发现新版本 3.2.0", ((TextView) prompt.findViewById(R.id.dialog_update_title_tv)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prompt.findViewById(R.id.dialog_update_ok_tv).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar bar = download.findViewById(R.id.dialog_download_pb);
        long end = System.currentTimeMillis() + 10000;
        while (download.isShowing()) {
            assertTrue("download not done", System.currentTimeMillis() < end);
            TestBackend.idle(50);
        }
        assertEquals(100, bar.getProgress());
        File apk = new File(main.getExternalCacheDir(), "download/kkstudent-3.2.0.apk");
        assertEquals(new File("stubs/backend/files/kkstudent-3.2.0.apk").length(), apk.length());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void launcherBroughtToFrontJustCloses() {
        Intent front = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, front).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void sameVersionShowsNoPrompt() throws Exception {
        TestBackend.await(cb -> com.norvador.kkstudent.manager.AppInfoManager.getInstance(RuntimeEnvironment.getApplication()).checkUpdate("3.2.0", cb));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
    }

    public static <T> T fragment(MainActivity main, Class<T> type) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
