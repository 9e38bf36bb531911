package com.norvador.kkstudent.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.modules.course.CourseStudyDetailsActivity;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.course.PlayBackActivity;
import com.zenvabex.rongyunui.ui.ChatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One bought live course: teacher, hours, past lessons and their replays, chat, call, phone and PC class. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyDetailsTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        TestBackend.await(cb -> StudentRepository.getInstance(app).loadConfig(cb));   // the home tab loads it at start
    }

    private static String text(CourseStudyDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText().toString();
    }

    @Test
    public void detailsShowTheCourseAndOpenReplaysChatCallAndClass() throws Exception {
        CourseStudyDetailsActivity details = Robolectric.buildActivity(CourseStudyDetailsActivity.class,
                new Intent(app, CourseStudyDetailsActivity.class).putExtra("courseMainId", 801L)).setup().visible().get();
        TestBackend.idle(800);
        assertEquals("金融学专业课一对一", text(details, R.id.course_study_title_tv));
        assertEquals("李学长", text(details, R.id.course_study_name_tv));
        assertEquals("已授时长 02:00", text(details, R.id.course_study_current_time_tv));
        assertEquals("总时长 10:00", text(details, R.id.course_study_total_time_tv));
        RecyclerView lessons = details.findViewById(R.id.course_study_playback_rv);
        assertEquals(2, lessons.getAdapter().getItemCount());

        lessons.getChildAt(1).performClick();                 // 第2课 回放生成中
        TestBackend.idle(500);
        assertEquals("回放生成中，请稍后", toast());
        lessons.getChildAt(0).performClick();                 // 第1课 status "100"
        TestBackend.idle(500);
        Intent replay = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(20001L, replay.getLongExtra("classId", 0));
        assertEquals("pb-20001", replay.getStringExtra("classToken"));

        details.findViewById(R.id.course_study_im_tv).performClick();
        TestBackend.idle(1500);
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.ACTION_ONE2ONE_CHAT, chat.getAction());
        assertEquals("T_501", chat.getStringExtra(ChatActivity.EXTRA_RONGYUN_ID));

        details.findViewById(R.id.course_study_call_phone_tv).performClick();
        assertEquals("tel:13900000501", shadowOf(details).getNextStartedActivity().getDataString());

        details.findViewById(R.id.course_study_enter_pc_room_tv).performClick();
        TestBackend.idle(500);
        Dialog pc = ShadowDialog.getLatestDialog();
        String code = backend.server.getStore().list("liveEnters").getJSONObject(0).getString("enterCode");
        assertTrue(((TextView) pc.findViewById(R.id.tv_url)).getText().toString().endsWith("?code=" + code));
        assertTrue(((TextView) pc.findViewById(R.id.tv_instruction)).getText().toString().contains(backend.server.getBaseUrl() + "files/help.html"));

        details.findViewById(R.id.course_study_enter_mobile_room_tv).performClick();
        Intent live = shadowOf(details).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(code, live.getStringExtra("code"));
        assertEquals(501L, live.getLongExtra("teacherId", 0));
        assertEquals(601L, live.getLongExtra("courseId", 0));   // the course rated in class
    }
}
