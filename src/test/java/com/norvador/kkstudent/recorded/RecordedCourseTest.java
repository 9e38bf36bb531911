package com.norvador.kkstudent.recorded;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.Subject;
import com.norvador.kkstudent.modules.comp.TypeChoiceView;
import com.norvador.kkstudent.modules.course.CoursePlanActivity;
import com.norvador.kkstudent.modules.course.Help4FreeActivity;
import com.norvador.kkstudent.modules.course.Help4FreeDetailsActivity;
import com.norvador.kkstudent.modules.course.RecordedCourseDetailsActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recorded courses: sales page, chapters, player, free training and friend help, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordedCourseTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        TestBackend.idle(800);
        return activity;
    }

    private static RecordedCourseDetailsActivity details(long courseModelId) throws InterruptedException {
        return open(RecordedCourseDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordedCourseDetailsActivity.class)
                .putExtra("courseModelId", courseModelId));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the view flag of the first video of the chapters last loaded */
    private static String firstVideoFlag() {
        return CourseManager.getInstance(RuntimeEnvironment.getApplication()).getChapters().get(0).getVideoList().get(0).getViewFlag();
    }

    private static void clickRow(RecyclerView list, int row) throws InterruptedException {
        list.getChildAt(row).performClick();
        TestBackend.idle(300);
    }

    @Test
    public void salesPageShowsTheCourseAndBuyOpensConfirmPayment() throws Exception {
        RecordedCourseDetailsActivity page = details(604);
        assertEquals("新闻学公开课", text(page, R.id.fm_course_details_title_tv));
        assertEquals("免费", text(page, R.id.fm_recorded_details_price_tv));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.recorded_details_vp)).getAdapter().getCount()); // no reviews yet

        page.findViewById(R.id.recorded_details_buy_bt).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(604L, buy.getLongExtra("courserModelId", 0));
        page.findViewById(R.id.recorded_details_ib).performClick();
        TestBackend.idle(800);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // share

        RecordedCourseDetailsActivity reviewed = details(603);
        ViewPager tabs = reviewed.findViewById(R.id.recorded_details_vp);
        assertEquals(3, tabs.getAdapter().getCount()); // 评价 tab
        tabs.setCurrentItem(2, false);
        TestBackend.idle(800);
        assertEquals("内容扎实", text(reviewed, R.id.item_course_evaluate_content));
    }

    @Test
    public void aChapterOpensThePlayerInFreeTrialAndAsksToBuyOtherwise() throws Exception {
        RecordedCourseDetailsActivity paid = details(605); // no free trial, not bought
        ((ViewPager) paid.findViewById(R.id.recorded_details_vp)).setCurrentItem(1, false);
        TestBackend.idle(800);
        clickRow(paid.findViewById(R.id.fm_recorded_plan_rv), 1);
        assertEquals("请购买后观看", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText().toString());
        assertNull(shadowOf(paid).getNextStartedActivity());
        assertEquals("No", firstVideoFlag()); // locked: no tag
        assertEquals(View.GONE, ((RecyclerView) paid.findViewById(R.id.fm_recorded_plan_rv)).getChildAt(1).findViewById(R.id.item_course_plan_status_tv).getVisibility());

        RecordedCourseDetailsActivity trial = details(604); // one free video
        ((ViewPager) trial.findViewById(R.id.recorded_details_vp)).setCurrentItem(1, false);
        TestBackend.idle(800);
        assertEquals("No", firstVideoFlag()); // the free video, not watched yet
        clickRow(trial.findViewById(R.id.fm_recorded_plan_rv), 1);
        Intent play = shadowOf(trial).getNextStartedActivity();
        assertEquals(604L, play.getLongExtra("courseId", 0));
        assertEquals(4L, play.getLongExtra("vId", 0));

        CoursePlanActivity player = open(CoursePlanActivity.class, play); // the trial's chapters load in the player
        assertEquals("新闻的定义", text(player, R.id.item_course_plan_name_tv));
        assertEquals("已学", text(player, R.id.item_course_plan_status_tv)); // the one that plays
        assertTrue(player.findViewById(R.id.item_course_plan_status_tv).isShown());
        assertEquals(View.VISIBLE, player.findViewById(R.id.polyv_player_first_start_view).getVisibility());
        clickRow(player.findViewById(R.id.recyclerView), 1); // its row, before the preview is tapped: it plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((PolyvVideoView) player.findViewById(R.id.polyv_video_view)).isPlaying());
    }

    @Test
    public void playerPlaysPausesSeeksSwitchesVideoReportsAndShowsCourseware() throws Exception {
        Intent course = new Intent(RuntimeEnvironment.getApplication(), CoursePlanActivity.class)
                .putExtra("courseId", 603L).putExtra("orderNo", "K20261105802").putExtra("vId", 1L);
        CoursePlanActivity player = open(CoursePlanActivity.class, course);
        player.findViewById(R.id.polyv_player_first_start_view).performClick();
        TestBackend.idle(500);
        PolyvVideoView video = player.findViewById(R.id.polyv_video_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 5000);

        RecyclerView chapters = player.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, chapters.getChildAt(1).findViewById(R.id.item_course_plan_status_tv).getVisibility()); // playing: 已学
        assertEquals(View.GONE, chapters.getChildAt(2).findViewById(R.id.item_course_plan_status_tv).getVisibility()); // not played yet: no tag
        clickRow(chapters, 1); // the playing video again: pause
        int paused = video.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, video.getCurrentPosition());
        video.seekTo(60000);
        assertEquals(60000, video.getCurrentPosition());

        clickRow(chapters, 2); // the next video of the chapter
        TestBackend.idle(500);
        assertTrue(video.isPlaying());
        assertEquals(0, video.getCurrentPosition() / 1000);
        boolean reported = false;
        for (Object o : backend.server.getStore().list("playRecords")) {
            reported |= "1".equals(((com.alibaba.fastjson.JSONObject) o).getString("videoId")) && "60".equals(((com.alibaba.fastjson.JSONObject) o).getString("seconds"));
        }
        assertTrue("progress of the first video reported", reported);
        assertEquals(View.VISIBLE, chapters.getChildAt(2).findViewById(R.id.item_course_plan_status_tv).getVisibility());
        video.completion(null); // watched to the end (the Polyv vid gives the clock no length)
        TestBackend.idle(500);

        ((ViewPager) player.findViewById(R.id.course_plan_vp)).setCurrentItem(1, false); // 课件
        TestBackend.idle(1500);
        assertEquals(View.GONE, player.findViewById(R.id.fm_pdf_empty_tv).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.fm_pdf).getVisibility());

        CoursePlanActivity again = open(CoursePlanActivity.class, course); // next opening: the second video comes back watched
        assertEquals("1", CourseManager.getInstance(RuntimeEnvironment.getApplication()).getChapters().get(0).getVideoList().get(1).getViewFlag());
        assertEquals(View.VISIBLE, ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.item_course_plan_status_tv).getVisibility());
    }

    @Test
    public void freeTrainingFiltersFreeFilesAndListsFamousCourses() throws Exception {
        Help4FreeActivity free = open(Help4FreeActivity.class, new Intent(RuntimeEnvironment.getApplication(), Help4FreeActivity.class));
        RecyclerView files = free.findViewById(R.id.recyclerView);
        assertTrue(files.getAdapter().getItemCount() >= 1);

        TypeChoiceView filters = free.findViewById(R.id.fm_free_search_type_tcv);
        filters.findViewWithTag(2).performClick(); // 科目
        Intent pick = shadowOf(free).getNextStartedActivity();
        Subject english = new Subject();
        english.setSubjectId(2);
        english.setName("英语");
        shadowOf(free).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("obj", english));
        TestBackend.idle(800);
        assertEquals("英语", ((TextView) filters.findViewWithTag(2)).getText().toString());
        assertEquals("暂时没有相关资料~", text(free, R.id.empty_tv));

        ((ViewPager) free.findViewById(R.id.fm_study_center_vp)).setCurrentItem(1, false); // 名师课
        TestBackend.idle(800);
        RecyclerView famous = free.findViewById(R.id.layout_srl).findViewById(R.id.recyclerView);
        assertEquals(3, famous.getAdapter().getItemCount()); // the recorded courses
        clickRow(famous, 1);
        Intent course = shadowOf(free).getNextStartedActivity();
        assertEquals(RecordedCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(604L, course.getLongExtra("courseModelId", 0));
    }

    @Test
    public void friendHelpCountsInvitesAndThenBuysAtTheActivityPrice() throws Exception {
        RecordedCourseDetailsActivity page = details(605);
        TextView help = page.findViewById(R.id.recorded_details_free_bt);
        assertEquals("助力免单", help.getText().toString());
        help.performClick();
        Intent start = shadowOf(page).getNextStartedActivity();
        Help4FreeDetailsActivity invite = open(Help4FreeDetailsActivity.class, start);
        assertEquals("还需要邀请2位好友助力，即可免费获得课程", text(invite, R.id.help_4_free_d_number_tv));

        invite.findViewById(R.id.help_4_free_d_invite_tv).performClick();
        TestBackend.idle(800);
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        share.findViewById(R.id.dialog_share_link_tv).performClick();
        String link = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        for (int friend = 0; friend < 2; friend++) {
            HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        }

        RecordedCourseDetailsActivity again = details(605);
        again.findViewById(R.id.recorded_details_free_bt).performClick();
        Help4FreeDetailsActivity done = open(Help4FreeDetailsActivity.class, shadowOf(again).getNextStartedActivity());
        done.findViewById(R.id.help_4_free_d_invite_tv).performClick();
        Intent buy = shadowOf(done).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) buy.getSerializableExtra("coursePrice")));
        assertEquals(1101L, buy.getLongExtra("activityId", 0));
    }
}
