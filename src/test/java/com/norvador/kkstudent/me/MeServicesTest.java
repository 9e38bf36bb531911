package com.norvador.kkstudent.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.StartTest;
import com.norvador.kkstudent.modules.comp.dialog.UpdateDialog;
import com.norvador.kkstudent.modules.personalCenter.customservice.ConversationActivity;
import com.norvador.kkstudent.modules.personalCenter.earnings.ShareEarningsActivity;
import com.norvador.kkstudent.modules.personalCenter.fragment.MeFragment;
import com.norvador.kkstudent.modules.personalCenter.help.FeedbackActivity;
import com.norvador.kkstudent.modules.personalCenter.scan.ScanCodeActivity;
import com.norvador.kkstudent.modules.personalCenter.setting.OnActivity;
import com.norvador.kkstudent.modules.personalCenter.setting.SettingActivity;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.norvador.kkstudent.modules.web.H5Activity2;
import com.norvador.server.ImRelay;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and about, share earnings, feedback, scan to log in on a PC and customer service, logged in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class MeServicesTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestBackend.await(cb -> StudentRepository.getInstance(app).loadConfig(cb));
    }

    private MeFragment meTab(MainActivity main) throws Exception {
        main.findViewById(R.id.action_me).performClick();
        TestBackend.idle(800);
        return StartTest.fragment(main, MeFragment.class);
    }

    @Test
    public void aboutShowsTheVersionThePromptAndTheWebPages() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.settings_about_us_rl).performClick();
        OnActivity on = Robolectric.buildActivity(OnActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        TestBackend.idle(800);
        assertEquals("版本号：3.1.0", ((TextView) on.findViewById(R.id.on_version_num)).getText().toString());
        assertEquals(View.VISIBLE, on.findViewById(R.id.on_update_tag).getVisibility());
        on.findViewById(R.id.on_update).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        for (int row : new int[]{R.id.on_we, R.id.on_contact}) { // each row's label names the page it opens
            on.findViewById(row).performClick();
            assertEquals(((TextView) ((ViewGroup) on.findViewById(row)).getChildAt(0)).getText().toString(), shadowOf(on).getNextStartedActivity().getStringExtra("title"));
        }
        on.findViewById(R.id.on_service).performClick();
        Intent page = shadowOf(on).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("服务协议", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("files/about.html"));
    }

    @Test
    public void shareEarningsOpensItsPagesAndAShareFromHomeIsReported() throws Exception {
        ShareEarningsActivity e = Robolectric.buildActivity(ShareEarningsActivity.class).setup().get();
        assertEquals("我的收益", ((TextView) e.findViewById(R.id.share_earnings_money_iv)).getText().toString()); // the earnings page link, no amount
        e.findViewById(R.id.share_earnings_rule_tv).performClick();
        Intent rules = shadowOf(e).getNextStartedActivity();
        assertEquals(H5Activity2.class.getName(), rules.getComponent().getClassName());
        assertEquals(StudentSession.getInstance(app).getStudentCookie(), rules.getStringExtra("cookie"));
        e.findViewById(R.id.share_earnings_bt_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_earnings_go_home_tv).performClick();
        Intent home = shadowOf(e).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("isShowHome", false));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TestBackend.idle(1000);
        main.findViewById(R.id.fm_home_share_ib).performClick();
        TestBackend.idle(800);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wechat_tv).performClick();
        ShadowActivity.IntentForResult send = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", send.intent.getPackage());
        shadowOf(main).receiveResult(send.intent, Activity.RESULT_OK, null);
        TestBackend.idle(800);
        JSONObject share = backend.server.getStore().list("shares").getJSONObject(backend.server.getStore().list("shares").size() - 1);
        assertEquals(3, share.getIntValue("channel"));
        assertEquals(10001, share.getIntValue("userId"));
    }

    @Test
    public void feedbackRefusesEmptyTextStoresTextAndContactAndDials() throws Exception {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("400", ((TextView) f.findViewById(R.id.feedback_text_max)).getText().toString());
        Button submit = f.findViewById(R.id.feedback_button);
        EditText content = f.findViewById(R.id.feedback_content);
        content.setText("   ");
        assertFalse(submit.isEnabled());
        char[] longText = new char[401];
        Arrays.fill(longText, '字');
        content.setText(new String(longText));
        assertFalse(submit.isEnabled());
        content.setText("回放有时卡顿");
        ((EditText) f.findViewById(R.id.feedback_contact_edit)).setText("zhang@example.com");
        submit.performClick();
        TestBackend.idle(800);
        JSONObject stored = backend.server.getStore().list("feedbacks").getJSONObject(0);
        assertEquals("回放有时卡顿", stored.getString("content"));
        assertEquals("zhang@example.com", stored.getString("contact"));
        assertEquals(10001, stored.getIntValue("userId"));
        assertTrue(f.isFinishing());

        f.findViewById(R.id.feedback_dial).performClick();
        TestBackend.idle(100);
        Intent call = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void scanningAPcQrCodeSendsItsText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main).getView().findViewById(R.id.me_pc_rl).performClick();
        TestBackend.idle(500);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        ScanCodeActivity s = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup().get();
        CaptureFragment capture = (CaptureFragment) s.getSupportFragmentManager().findFragmentById(R.id.scan_code_fl);
        BitMatrix m = new QRCodeWriter().encode("kklogin:pc-session-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        capture.onCameraFrame(qr);
        assertTrue(s.isFinishing());
        shadowOf(main).receiveResult(scan.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        TestBackend.idle(800);
        JSONObject login = backend.server.getStore().list("webLogins").getJSONObject(0);
        assertEquals("kklogin:pc-session-42", login.getString("qrText"));
        assertEquals(10001, login.getIntValue("userId"));
    }

    @Test
    public void customerServiceOpensTheServiceConversationAndSendsTheUsersInfo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main).getView().findViewById(R.id.me_service_rl).performClick();
        TestBackend.idle(1500);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        TestBackend.idle(1000);
        JSONObject info = ImRelay.of(backend.server).messagesFor("YOUR_KEFU_ID").get(0);
        assertTrue(info.toJSONString(), info.toJSONString().contains("手机号：13800000001"));
        assertTrue(c.getSupportFragmentManager().findFragmentById(R.id.conversation).getView().getHeight() > 0);
    }
}
