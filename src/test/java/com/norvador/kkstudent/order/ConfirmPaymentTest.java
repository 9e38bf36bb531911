package com.norvador.kkstudent.order;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.modules.data.DataDetailsActivity2;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.modules.order.DataPayStateActivity;
import com.norvador.kkstudent.modules.order.PayStateActivity;
import com.norvador.kkstudent.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norvador.kkstudent.TestBackend.until;
import static org.robolectric.Shadows.shadowOf;

/** Confirming and paying a course order against the backend stand-in (payment stays unpaid here). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPaymentTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void courseOrderIsCreatedAndAlipayLeavesItUnpaid() throws Exception {
        ConfirmPaymentActivity.startByCourse(app, 601, "金融学专业课一对一", 501, "李学长", 10, 600, new BigDecimal("300.00"), "1", 0);
        ConfirmPaymentActivity a = Robolectric.buildActivity(ConfirmPaymentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.confirm_pay_increase).performClick();
        assertEquals("600.00", ((TextView) a.findViewById(R.id.confirm_pay_money)).getText().toString());
        ((EditText) a.findViewById(R.id.confirm_pay_consignee)).setText("张同学");
        ((EditText) a.findViewById(R.id.confirm_pay_contact)).setText("13800000001");
        ((EditText) a.findViewById(R.id.confirm_pay_address)).setText("学院路1号");
        a.findViewById(R.id.confirm_pay_in_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), "确定");
        assertEquals("北京 北京 东城区", ((EditText) a.findViewById(R.id.confirm_pay_in_area)).getText().toString());

        click(a.getWindow().getDecorView(), "支付宝支付");
        a.findViewById(R.id.confirm_pay_confirm).performClick();
        until(() -> ShadowToast.getLatestToast() != null && "alipay".equals(backend.server.getStore().find("orders", "orderStatus", "1").getString("payType")));

        JSONObject order = backend.server.getStore().find("orders", "orderStatus", "1");
        assertEquals(601, order.getIntValue("courseModelId"));
        assertEquals(2, order.getIntValue("productNum"));
        assertEquals(new BigDecimal("600.00"), order.getBigDecimal("orderPrice"));
        assertEquals("东城区", order.getJSONObject("orderAddress").getString("countyName"));
        assertEquals("alipay", order.getString("payType"));
        assertEquals("支付失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        order.put("orderStatus", "2"); // 测试代为付款：微信回答成功
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(new PayResp());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(PayStateActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(501L, done.getLongExtra("teacherId", 0));
        assertTrue(CourseManager.getInstance(app).isNeedRefresh());
    }

    @Test
    public void studyFileOrderStaysUnpaidUntilTheWechatAnswerAndThenTheDetailPageReloads() throws Exception {
        ActivityController<DataDetailsActivity2> details = Robolectric.buildActivity(DataDetailsActivity2.class,
                new Intent(app, DataDetailsActivity2.class).putExtra("filebankId", 703L).putExtra("teacherId", 503L)).setup();
        until(() -> "购买".contentEquals(((TextView) details.get().findViewById(R.id.data_details_apply)).getText()));
        details.get().findViewById(R.id.data_details_apply).performClick();
        DataConfirmPayActivity pay = Robolectric.buildActivity(DataConfirmPayActivity.class, shadowOf(details.get()).getNextStartedActivity()).setup().get();
        details.pause().stop();
        ((EditText) pay.findViewById(R.id.data_confirm_pay_consignee)).setText("张同学");
        ((EditText) pay.findViewById(R.id.data_confirm_pay_contact)).setText("13800000001");
        ((EditText) pay.findViewById(R.id.data_confirm_pay_address)).setText("学院路1号");
        pay.findViewById(R.id.data_confirm_pay_in_area).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        pay.findViewById(R.id.data_confirm_pay_confirm).performClick();
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent failed = shadowOf(pay).getNextStartedActivity(); // 支付宝：未支付
        assertEquals(0, failed.getIntExtra("payState", -1));
        DataPayStateActivity state = Robolectric.buildActivity(DataPayStateActivity.class, failed).setup().get();
        assertEquals("购买失败", ((TextView) state.findViewById(R.id.data_state_tv)).getText().toString());
        JSONObject order = backend.server.getStore().find("orders", "productId", 703);
        assertEquals("1", order.getString("orderStatus"));
        assertEquals("13800000001", order.getJSONObject("orderAddress").getString("userPhone"));
        assertEquals("东城区", order.getJSONObject("orderAddress").getString("countyName"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm"; // 同名应用, 不是微信 (签名不符)
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        click(pay.getWindow().getDecorView(), "微信支付");
        pay.findViewById(R.id.data_confirm_pay_confirm).performClick();
        until(() -> "wechat".equals(order.getString("payType")));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals(0, shadowOf(pay).getNextStartedActivity().getIntExtra("payState", -1));
        assertEquals("1", order.getString("orderStatus"));

        order.put("orderStatus", "2"); // 测试代为付款：支付平台通知后台
        PayResp paid = new PayResp();
        entry.onResp(paid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // 成功页在 200ms 后打开
        assertEquals(1, shadowOf(pay).getNextStartedActivity().getIntExtra("payState", -1));
        assertTrue(pay.isFinishing());
        details.start().resume();
        until(() -> "查看".contentEquals(((TextView) details.get().findViewById(R.id.data_details_apply)).getText()));
    }

    /** waits for the stand-in's answer to reach the screen */
    static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
