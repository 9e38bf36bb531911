package com.norvador.kkstudent.order;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.course.CourseStudyDetailsActivity;
import com.norvador.kkstudent.modules.course.MajorInfoActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.modules.order.MyOrderActivity;
import com.norvador.kkstudent.modules.order.adapter.TeacherOrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders against the backend stand-in: paged list, pay again, open a paid course, cancel. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void courseOrdersPageReopenAndCancel() throws Exception {
        for (int i = 0; i < 20; i++) { // 20 more unpaid orders than the seed's two paid ones: two pages
            JSONObject o = new JSONObject();
            o.put("mainOrderNo", "K2026120100" + i);
            o.put("userId", 10001);
            o.put("kind", "course");
            o.put("orderStatus", "1");
            o.put("courseModelId", 602);
            o.put("productNum", 1);
            o.put("orderPrice", 350);
            o.put("orderTime", "2026-12-01 10:00:00");
            backend.server.getStore().list("orders").add(o);
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.fm_course_order_rv);
        TestBackend.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(20, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = a.findViewById(R.id.fm_course_order_srl);
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        TestBackend.until(() -> list.getAdapter().getItemCount() > 20);
        assertEquals(22, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("K202612010019", pay.getStringExtra("orderNo"));
        ConfirmPaymentActivity again = Robolectric.buildActivity(ConfirmPaymentActivity.class, pay).setup().get();
        TextView total = again.findViewById(R.id.confirm_pay_money);
        TestBackend.until(() -> "350.00".contentEquals(total.getText()));
        list.findViewHolderForAdapterPosition(21).itemView.performClick();
        Intent paid = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseStudyDetailsActivity.class.getName(), paid.getComponent().getClassName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_cancel_order).performClick();
        ConfirmPaymentTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestBackend.until(() -> "5".equals(((TeacherOrderAdapter) list.getAdapter()).getData().get(0).getOrderStatus())); // 列表已刷新
        assertEquals("5", backend.server.getStore().find("orders", "mainOrderNo", "K202612010019").getString("orderStatus"));
        list.layout(0, 0, 1080, 100000);
        assertEquals("未支付取消", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_state)).getText().toString());

        ((RadioButton) a.findViewById(R.id.my_order_plan_rb)).setChecked(true);
        RecyclerView files = a.findViewById(R.id.fm_data_order_rv);
        TestBackend.until(() -> files.getAdapter().getItemCount() == 1);
        files.layout(0, 0, 1080, 10000);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MajorInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
