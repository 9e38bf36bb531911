package com.norvador.kkstudent.homePage;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.model.LBCourse;
import com.norvador.kkstudent.modules.comp.dialog.RatingDialog;
import com.norvador.kkstudent.modules.course.RecordedCourseDetailsActivity;
import com.norvador.kkstudent.modules.homePage.OpenClassActivity;
import com.norvador.kkstudent.modules.homePage.RatingSuccessActivity;
import com.norvador.kkstudent.modules.homePage.adapter.OpenClassAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open classes (list by subject, open a recorded course) and rating a course (stars, tags above 3, text). */
@RunWith(RobolectricTestRunner.class)
public class OpenClassRatingTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);

    @Test
    public void openClassesListRecordedCoursesBySubject() throws Exception {
        OpenClassActivity open = Robolectric.buildActivity(OpenClassActivity.class).setup().visible().get();
        TestBackend.idle(1500);
        ViewPager pager = open.findViewById(R.id.open_class_vp);
        assertEquals(5, pager.getAdapter().getCount());           // 全部 + four subjects
        String[] expected = {"[金融学考研精讲, 新闻学公开课, 考研英语冲刺]", "[]", "[考研英语冲刺]", "[]", "[金融学考研精讲, 新闻学公开课]"};
        RecyclerView list = null;
        for (int i = 0; i < expected.length; i++) {   // neighbouring tabs load together: each keeps its own subject's list
            pager.setCurrentItem(i);
            TestBackend.idle(300);
            list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
            List<String> names = new ArrayList<>();
            for (LBCourse c : ((OpenClassAdapter) list.getAdapter()).n()) names.add(c.getCourseName());
            assertEquals(pager.getAdapter().getPageTitle(i).toString(), expected[i], names.toString());
        }
        pager.setCurrentItem(0);   // 全部 again after the last tab: its list, not an empty page
        TestBackend.idle(300);
        list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        assertEquals(3, ((OpenClassAdapter) list.getAdapter()).n().size());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent course = shadowOf(open).getNextStartedActivity();
        assertEquals(RecordedCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void ratingNeedsStarsAndTagsAboveThree() throws Exception {
        TestBackend.login(backend.server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RatingDialog dialog = new RatingDialog(host);
        dialog.putParameter("1", 601, 501, "李学长");
        dialog.show();
        TestBackend.idle(500);
        dialog.findViewById(R.id.rating_submit).performClick();
        assertEquals("请为本次评价打分", HomeFeedTest.lastToast());
        long t = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.ratingbar).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10000, 5, 0));
        dialog.findViewById(R.id.rating_submit).performClick();
        assertEquals("请选择标签", HomeFeedTest.lastToast());
        ((ViewGroup) dialog.findViewById(R.id.rating_flow)).getChildAt(1).performClick();   // 专业
        ((EditText) dialog.findViewById(R.id.rating_content)).setText("思路清楚");
        dialog.findViewById(R.id.rating_submit).performClick();
        TestBackend.idle(800);
        Intent success = shadowOf(host).getNextStartedActivity();
        assertEquals(RatingSuccessActivity.class.getName(), success.getComponent().getClassName());
        JSONObject comment = backend.server.getStore().list("comments").getJSONObject(0);
        assertEquals(5, comment.getIntValue("score"));
        assertEquals("[\"专业\"]", comment.getJSONArray("tags").toJSONString());
        assertEquals("思路清楚", comment.getString("content"));
        assertTrue(!dialog.isShowing());
    }
}
