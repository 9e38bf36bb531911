package com.norvador.kkstudent.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.course.CoursePlanActivity;
import com.norvador.kkstudent.modules.course.CourseStudyDetailsActivity;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.course.MajorInfoActivity;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study centre tab, logged in: bought materials, live and recorded courses, their rows, empty state and rating. */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity studyTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.action_course).performClick();
        TestBackend.idle(1000);
        return main;
    }

    /** the list of the page shown, and its first row */
    private static RecyclerView list(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.fm_study_center_vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void threePagesListWhatWasBoughtAndOpenIt() throws Exception {
        TestBackend.login(backend.server);
        MainActivity main = studyTab();
        RecyclerView materials = list(main, 0);
        View row = materials.getChildAt(0);
        assertEquals("北大金融431真题", text(row, R.id.item_home_course_tv));
        assertEquals("总分412", text(row, R.id.item_home_limit_tv));
        pull(main.findViewById(R.id.layout_srl), 600);    // refresh: the same row again, not twice
        TestBackend.idle(500);
        pull(main.findViewById(R.id.layout_srl), -600);   // load more: page 2 is empty
        TestBackend.idle(500);
        assertEquals(1, materials.getAdapter().getItemCount());
        materials.getChildAt(0).performClick();
        Intent major = next(main);
        assertEquals(MajorInfoActivity.class.getName(), major.getComponent().getClassName());
        assertEquals(701L, major.getLongExtra("filebankId", 0));
        assertEquals(501L, major.getLongExtra("teacherId", 0));

        main.findViewById(R.id.fm_study_center_course_rb).performClick();
        TestBackend.idle(500);
        row = list(main, 1).getChildAt(0);
        assertEquals("已授2/10(分钟)", text(row, R.id.item_home_desc_tv));
        row.performClick();
        assertEquals(801L, next(main).getLongExtra("courseMainId", 0));
        assertTrue(row.findViewById(R.id.item_home_start_class_tv).isShown());   // 上课中
        row.findViewById(R.id.item_home_start_class_tv).performClick();
        TestBackend.idle(500);
        Intent live = next(main);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(backend.server.getStore().list("liveEnters").getJSONObject(0).getString("enterCode"), live.getStringExtra("code"));
        assertEquals(501L, live.getLongExtra("teacherId", 0));
        assertEquals(601L, live.getLongExtra("courseId", 0));
        assertEquals("13900000501", live.getStringExtra("teacherMobile"));

        main.findViewById(R.id.fm_study_center_info_rb).performClick();
        TestBackend.idle(500);
        list(main, 2).getChildAt(0).performClick();
        Intent plan = next(main);
        assertEquals(CoursePlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(603L, plan.getLongExtra("courseId", 0));
        assertEquals("K20261105802", plan.getStringExtra("orderNo"));
    }

    @Test
    public void nothingBoughtShowsTheEmptyStateAndItsButton() throws Exception {
        StudentSession session = StudentSession.getInstance(app);
        TestBackend.await(cb -> session.login("13800000099", "login", cb));
        TestBackend.await(cb -> session.loginWithPhone(app, "13800000099", backend.server.getStore().lastSmsCode("13800000099"), cb));
        MainActivity main = studyTab();
        View page = list(main, 0);
        assertEquals("您还未购买考研资料", text(page, R.id.empty_tv));
        page.findViewById(R.id.empty_bt).performClick();
        Intent search = next(main);
        assertEquals(HomeTypeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(3, search.getIntExtra("type", 0));
    }

    @Test
    public void aRowRatesItsCourse() throws Exception {
        TestBackend.login(backend.server);
        MainActivity main = studyTab();
        main.findViewById(R.id.fm_study_center_course_rb).performClick();
        TestBackend.idle(500);
        list(main, 1).getChildAt(0).findViewById(R.id.rating_tv).performClick();
        TestBackend.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.ratingbar).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10000, 5, 0));
        ((android.view.ViewGroup) dialog.findViewById(R.id.rating_flow)).getChildAt(0).performClick();
        dialog.findViewById(R.id.rating_submit).performClick();
        TestBackend.idle(500);
        JSONObject comment = backend.server.getStore().list("comments").getJSONObject(0);
        assertEquals("1", comment.getString("itemType"));
        assertEquals(601L, comment.getLongValue("itemId"));
        assertEquals(501L, comment.getLongValue("teacherId"));
    }

    @Test
    public void aPaidCourseOpensTheStudyTabOnItsPage() throws Exception {
        TestBackend.login(backend.server);
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("page", 1).putExtra("studyPage", 2));   // as the pay result screen does
        TestBackend.idle(1000);
        MainActivity main = controller.get();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.fm_study_center_info_rb)).isChecked());
        assertEquals("金融学考研精讲", text(list(main, 2).getChildAt(0), R.id.item_home_course_tv));
    }
}
