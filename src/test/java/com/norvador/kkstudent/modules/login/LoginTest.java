package com.norvador.kkstudent.modules.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.course.fragment.StudyCenterFragment;
import com.norvador.kkstudent.modules.personalCenter.setting.SettingActivity;
import com.peldenix.lib.utils.PrefsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with an SMS code, token expiry and logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void studyTabLogsInWithTheSmsCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_course).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open.intent).setup().get();
        EditText phone = login.findViewById(R.id.login_phone_et), code = login.findViewById(R.id.login_code_et);

        login.findViewById(R.id.login_code_tv).performClick();
        assertEquals("请输入正确的手机号码", toast());
        ShadowToast.reset();
        phone.setText("12812345678"); // 第二位须为 3-9
        login.findViewById(R.id.login_code_tv).performClick();
        assertEquals("请输入正确的手机号码", toast());
        phone.setText(TestBackend.PHONE);
        login.findViewById(R.id.login_code_tv).performClick();
        while (backend.server.getStore().lastSmsCode(TestBackend.PHONE) == null) TestBackend.idle(20);
        String sms = backend.server.getStore().lastSmsCode(TestBackend.PHONE);

        code.setText(sms.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login_rl).performClick();
        while (!"验证码错误".equals(toast())) TestBackend.idle(20);
        assertFalse(StudentSession.getInstance(app).isLoggedIn());

        code.setText(sms);
        login.findViewById(R.id.login_rl).performClick();
        while (!login.isFinishing()) TestBackend.idle(20);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(backend.server.getStore().userIdForToken(PrefsUtils.getString(app, "token", "")));

        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        TestBackend.idle(100);
        assertTrue(com.norvador.kkstudent.modules.StartTest.fragment(main, StudyCenterFragment.class).isVisible());
        Map<String, List<String>> sent = backend.server.getStore().lastHeaders; // the common headers RequestFactory builds
        assertEquals(PrefsUtils.getString(app, "token", ""), sent.get("token").get(0));
        assertEquals("Android-3.1.0 1 2", sent.get("version").get(0) + " " + sent.get("signSource").get(0) + " " + sent.get("userType").get(0));
        assertFalse(sent.get("sign").get(0).isEmpty());
    }

    @Test
    public void expiredTokenOpensTheLoginScreen() throws Exception {
        TestBackend.login(backend.server);
        backend.server.getStore().expireToken(PrefsUtils.getString(app, "token", ""));
        Robolectric.buildActivity(MainActivity.class).setup(); // 刷新用户信息时服务端回 4000
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null) TestBackend.idle(20);
        assertEquals("com.android.activity.kkstudent.LOGIN_ACTION", next.getAction());
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertFalse(StudentSession.getInstance(app).isLoggedIn());

        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("登录已失效，请重新登录！", toast());
        // 已在登录页时不再重复打开
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertTrue(TestBackend.result(cb -> StudentSession.getInstance(app).refreshStudent(cb)).startsWith("4000"));
        TestBackend.idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutInSettingsClearsTheSession() throws Exception {
        TestBackend.login(backend.server);
        String token = PrefsUtils.getString(app, "token", "");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.settings_logout_bt).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(StudentSession.getInstance(app).isLoggedIn());
        while (backend.server.getStore().userIdForToken(token) != null) TestBackend.idle(20);
        TestBackend.idle(200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText().toString();
    }
}
