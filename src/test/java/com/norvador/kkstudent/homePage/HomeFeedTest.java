package com.norvador.kkstudent.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.homePage.SearchActivity;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the teacher feed, refresh, opening a studio, a search with no match and the "help me find" form. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText().toString();
    }

    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void feedListsTeachersAndTheFormTakesOnlyAValidPhone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestBackend.idle(1500);
        RecyclerView rv = main.findViewById(R.id.fm_home_teacher_rv);
        TextView search = main.findViewById(R.id.fm_home_search_bar_tv);
        assertEquals("4位学长在等你", search.getHint().toString());
        int rows = rv.getAdapter().getItemCount();
        pull(main.findViewById(R.id.fm_home_srl), 600);   // pull to refresh: the same teachers again, not twice
        TestBackend.idle(800);
        assertEquals(rows, rv.getAdapter().getItemCount());

        ViewGroup banner = main.findViewById(R.id.bannerViewPager);
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent studio = shadowOf(main).getNextStartedActivity();
        assertEquals(StudioActivityV2.class.getName(), studio.getComponent().getClassName());
        assertEquals(501L, studio.getLongExtra("teacherId", 0));

        search.performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, new Intent().putExtra("keywords", "天文学"));
        TestBackend.idle(800);
        TextView help = main.findViewById(R.id.header_search_click_tv);
        assertTrue(help.isShown());
        help.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.dialog_submit_et);
        phone.setText("12345");
        dialog.findViewById(R.id.dialog_submit_ok_tv).performClick();
        assertEquals("手机号码不正确", lastToast());
        phone.setText("13912345678");
        dialog.findViewById(R.id.dialog_submit_ok_tv).performClick();
        TestBackend.idle(800);
        assertEquals("提交成功", lastToast());
        JSONObject form = backend.server.getStore().list("forms").getJSONObject(0);
        assertEquals("13912345678", form.getString("content"));
        assertEquals("天文学", form.getString("name"));
        assertEquals("3", form.getString("type"));
    }

    @Test
    public void feedShowsTheNetworkErrorWhenTheServerIsDown() throws Exception {
        backend.server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestBackend.idle(1500);
        TextView tip = main.findViewById(R.id.empty_tv);
        assertTrue(tip.isShown());
        assertTrue(tip.getText().length() > 0);
    }
}
