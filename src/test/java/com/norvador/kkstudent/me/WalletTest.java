package com.norvador.kkstudent.me;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.comp.PswInputView;
import com.norvador.kkstudent.modules.personalCenter.auth.AuthActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.AlipayWithdrawActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.CheckPhoneNumberActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.SetWithdrawPassActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.WalletActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.WalletAwardActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.WalletDrawBackActivity;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.WechatWithdrawActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet: balance, withdraw password set/verify/change with the phone code first, withdraw gated on identity. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private final Application app = RuntimeEnvironment.getApplication();

    JSONObject user() {
        return backend.server.getStore().find("users", "studentId", 10001);
    }

    static void pin(SetWithdrawPassActivity a, String pin) throws Exception {
        int[] ids = {R.id.set_withdraw_0_bt, R.id.set_withdraw_1_bt, R.id.set_withdraw_2_bt, R.id.set_withdraw_3_bt, R.id.set_withdraw_4_bt,
                R.id.set_withdraw_5_bt, R.id.set_withdraw_6_bt, R.id.set_withdraw_7_bt, R.id.set_withdraw_8_bt, R.id.set_withdraw_9_bt};
        for (char c : pin.toCharArray()) a.findViewById(ids[c - '0']).performClick();
        TestBackend.idle(500);
    }

    @Test
    public void walletShowsBalancesAndChangesThePasswordAfterThePhoneCode() throws Exception {
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestBackend.idle(800);
        assertEquals("120.50", ((TextView) w.findViewById(R.id.wallet_balance_tv)).getText().toString());
        assertEquals("¥ 20.00", ((TextView) w.findViewById(R.id.wallet_drawback_tv)).getText().toString());
        assertEquals("修改提现密码", ((TextView) w.findViewById(R.id.wallet_set_withdraw_tv)).getText().toString());
        w.findViewById(R.id.wallet_set_withdraw_rl).performClick();
        Intent check = shadowOf(w).getNextStartedActivity();
        CheckPhoneNumberActivity c = Robolectric.buildActivity(CheckPhoneNumberActivity.class, check).setup().get();
        assertEquals("138****0001", ((TextView) c.findViewById(R.id.set_withdraw_phone_tv)).getText().toString());
        c.findViewById(R.id.set_withdraw_getcode_tv).performClick();
        TestBackend.idle(800);
        ((EditText) c.findViewById(R.id.set_withdraw_code_et)).setText(backend.server.getStore().lastSmsCode(TestBackend.PHONE));
        c.findViewById(R.id.set_withdraw_ok_bt).performClick();
        TestBackend.idle(800);
        SetWithdrawPassActivity s = Robolectric.buildActivity(SetWithdrawPassActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        pin(s, "111111"); // 旧密码错误
        assertEquals("请输入旧的提现密码", ((TextView) s.findViewById(R.id.set_withdraw_tips_tv)).getText().toString());
        pin(s, "123456");
        assertEquals("请输入新的提现密码", ((TextView) s.findViewById(R.id.set_withdraw_tips_tv)).getText().toString());
        pin(s, "654321");
        pin(s, "654321");
        assertEquals("654321", user().getString("withdrawPwd"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void alipayWithdrawNeedsAPassedIdentityAndTheRightPassword() throws Exception {
        WalletAwardActivity award = Robolectric.buildActivity(WalletAwardActivity.class).setup().get();
        TestBackend.idle(800);
        award.findViewById(R.id.wallet_alipay_tv).performClick();
        Intent next = shadowOf(award).getNextStartedActivity();
        AlipayWithdrawActivity a = Robolectric.buildActivity(AlipayWithdrawActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.alipay_withdraw_accounts)).setText("zhang@example.com");
        ((EditText) a.findViewById(R.id.alipay_withdraw_money)).setText("50");
        a.findViewById(R.id.alipay_withdraw_btn).performClick();
        MeTabTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去验证");
        assertEquals(AuthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        user().put("authFlag", "3");
        TestBackend.await(cb -> StudentSession.getInstance(app).refreshStudent(cb));
        for (String pwd : new String[]{"000000", "123456"}) {
            a.findViewById(R.id.alipay_withdraw_btn).performClick();
            TestBackend.idle(800);
            PswInputView input = ShadowDialog.getLatestDialog().findViewById(R.id.psw_input);
            for (char ch : pwd.toCharArray()) input.onKeyDown(KeyEvent.KEYCODE_0 + ch - '0', new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + ch - '0'));
            TestBackend.idle(800);
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals(pwd.equals("123456") ? "提现申请成功" : "提现申请失败", ((TextView) result.findViewById(R.id.dialog_title_tv)).getText().toString());
        }
        JSONObject w = backend.server.getStore().list("withdrawals").getJSONObject(0);
        assertEquals("zhang@example.com", w.getString("account"));
        assertEquals(0, new BigDecimal("50.5").compareTo(user().getBigDecimal("recommendBalance")));
        // 看过手续费就关掉密码框：下次仍带出保存的支付宝账号
        AlipayWithdrawActivity again = Robolectric.buildActivity(AlipayWithdrawActivity.class, next).setup().get();
        ((EditText) again.findViewById(R.id.alipay_withdraw_money)).setText("10");
        again.findViewById(R.id.alipay_withdraw_btn).performClick();
        TestBackend.idle(800);
        ShadowDialog.getLatestDialog().findViewById(R.id.dalog_pwd_iv).performClick();
        AlipayWithdrawActivity third = Robolectric.buildActivity(AlipayWithdrawActivity.class, next).setup().get();
        assertEquals("zhang@example.com", ((EditText) third.findViewById(R.id.alipay_withdraw_accounts)).getText().toString());
        // 未设提现密码：看过手续费点"确定"即提交
        user().put("withdrawPwd", "");
        Robolectric.buildActivity(WalletAwardActivity.class).setup();
        TestBackend.idle(800);
        ((EditText) third.findViewById(R.id.alipay_withdraw_money)).setText("10");
        third.findViewById(R.id.alipay_withdraw_btn).performClick();
        TestBackend.idle(800);
        assertTrue(MeTabTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestBackend.idle(800);
        assertEquals("提现申请成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString());
        // 余额不足：第一步就被拒，告诉用户
        ((EditText) third.findViewById(R.id.alipay_withdraw_money)).setText("500");
        third.findViewById(R.id.alipay_withdraw_btn).performClick();
        TestBackend.idle(800);
        assertEquals("提现申请失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString());
    }

    @Test
    public void wechatIsBoundThroughTheShareLoginHelperThenWithdraws() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        user().put("authFlag", "3");
        TestBackend.await(cb -> StudentSession.getInstance(app).refreshStudent(cb));
        WalletDrawBackActivity refund = Robolectric.buildActivity(WalletDrawBackActivity.class).setup().get();
        TestBackend.idle(800);
        refund.findViewById(R.id.wallet_wechat_tv).performClick();
        WechatWithdrawActivity a = Robolectric.buildActivity(WechatWithdrawActivity.class, shadowOf(refund).getNextStartedActivity()).setup().get();
        TestBackend.idle(800);
        assertEquals(View.VISIBLE, a.findViewById(R.id.wechat_bind_rl).getVisibility());
        a.findViewById(R.id.wechat_bind_rl).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(a).getNextStartedActivityForResult(); // 微信的授权页
        assertEquals("com.tencent.mm", auth.intent.getPackage());
        shadowOf(a).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("openid", "wx-open-1").putExtra("access_token", "at").putExtra("refresh_token", "rt"));
        TestBackend.idle(1000);
        assertEquals("wx-open-1", user().getJSONObject("wechat").getString("openId"));
        assertEquals(View.GONE, a.findViewById(R.id.wechat_bind_rl).getVisibility());

        ((EditText) a.findViewById(R.id.wechat_withdraw_money)).setText("20");
        a.findViewById(R.id.wechat_withdraw_btn).performClick();
        TestBackend.idle(800);
        PswInputView input = ShadowDialog.getLatestDialog().findViewById(R.id.psw_input);
        for (char ch : "123456".toCharArray()) input.onKeyDown(KeyEvent.KEYCODE_0 + ch - '0', new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + ch - '0'));
        TestBackend.idle(800);
        JSONObject w = backend.server.getStore().list("withdrawals").getJSONObject(0);
        assertEquals("wx-open-1", w.getString("account"));
        assertEquals(0, BigDecimal.ZERO.compareTo(user().getBigDecimal("hidAmount")));
    }
}
