package com.norvador.kkstudent.homePage;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.modules.homePage.TeacherCourseDetailActivity;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

/** A teacher's studio (profile, consult and file tabs) and a teacher course's detail with its buy button. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPagesTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);

    @Test
    public void studioShowsTheTeacherHisCoursesAndFiles() throws Exception {
        StudioActivityV2 studio = Robolectric.buildActivity(StudioActivityV2.class,
                new Intent().putExtra("teacherId", 501L)).setup().visible().get();
        TestBackend.idle(1000);
        assertEquals("李学长工作室", ((TextView) studio.findViewById(R.id.studio_title_tv)).getText());
        ViewPager pager = studio.findViewById(R.id.studio_vp);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        RecyclerView comments = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        assertEquals(4, comments.getAdapter().getItemCount());     // header + the teacher's three comments
        assertEquals("共1门课程  点击查看", ((TextView) studio.findViewById(R.id.fm_studio_121_course_total_tv)).getText().toString());
        assertEquals("共1份资料  点击查看", ((TextView) studio.findViewById(R.id.fm_studio_file_total_tv)).getText().toString());
        pager.setCurrentItem(2, false);
        TestBackend.idle(800);
        RecyclerView files = pages.getItem(2).getView().findViewById(R.id.recyclerView);
        assertEquals(1, files.getAdapter().getItemCount());
        RecyclerView courses = pages.getItem(1).getView().findViewById(R.id.recyclerView);
        assertEquals(1, courses.getAdapter().getItemCount());     // his one-to-one course, not his recorded one
        courses.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(studio).getNextStartedActivity();
        assertEquals(TeacherCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(601L, detail.getLongExtra("courseId", 0));

        studio.findViewById(R.id.studio_share_iv).performClick();
        TestBackend.idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertEquals(501L, backend.server.getStore().list("shares").getJSONObject(0).getLongValue("targetId"));

        studio.finish(); // back, then a senior with neither courses nor files: no cards of the last one
        StudioActivityV2 second = Robolectric.buildActivity(StudioActivityV2.class,
                new Intent().putExtra("teacherId", 504L)).setup().visible().get();
        TestBackend.idle(1000);
        assertEquals(android.view.View.GONE, second.findViewById(R.id.fm_studio_121_course_cl).getVisibility());
        assertEquals(android.view.View.GONE, second.findViewById(R.id.fm_studio_file_cl).getVisibility());
    }

    @Test
    public void buyingACourseAsksForALoginThenOpensThePayment() throws Exception {
        TeacherCourseDetailActivity detail = Robolectric.buildActivity(TeacherCourseDetailActivity.class,
                new Intent().putExtra("courseId", 601L).putExtra("teacherId", 501L)).setup().visible().get();
        TestBackend.idle(1000);
        assertEquals("300.00", ((TextView) detail.findViewById(R.id.course_details_money)).getText().toString());
        assertEquals("总分412", ((TextView) detail.findViewById(R.id.item_teacher_score_tv)).getText().toString());
        RecyclerView comments = ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.studio_vp)).getAdapter())
                .getItem(0).getView().findViewById(R.id.recyclerView);
        assertEquals(2, comments.getAdapter().getItemCount());     // header + the course's one comment
        SearchTest.clickRow(comments, 1);
        // the course's own page names no "from" product under its comments
        assertEquals(android.view.View.GONE, comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_evaluate_from_tv).getVisibility());
        detail.findViewById(R.id.course_details_apply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login(backend.server);
        detail.findViewById(R.id.course_details_apply).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(601L, pay.getLongExtra("courserModelId", 0));

        backend.server.stop();     // a pull-to-refresh that fails keeps the loaded course and its buy bar
        ((SmartRefreshLayout) detail.findViewById(R.id.studio_srl)).u();
        TestBackend.idle(1000);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.studio_srl).getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.course_details_bottom_rl).getVisibility());
    }
}
