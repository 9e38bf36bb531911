package com.norvador.kkstudent.manager;

import android.content.Context;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.model.CourseMain;
import com.peldenix.lib.net.request.CourseDetailParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvador.kkstudent.TestBackend.await;

/** The study centre's data through StudentSession and CourseManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseManagerTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private Context ctx;

    @Before
    public void start() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginKeepsTheTokenTheStudyCentreListSends() throws Exception {
        StudentSession session = StudentSession.getInstance(ctx);
        assertTrue(session.isLoggedIn());
        assertEquals(10001L, session.getUserId());

        CourseManager courses = CourseManager.getInstance(ctx);
        await(cb -> courses.loadCourses(1, 20, cb));
        List<CourseMain> bought = courses.getCourseList();
        assertEquals(801L, bought.get(0).getCourseMainId());
    }

    @Test
    public void recordedDetailsHandTheirCourseIdToThePlan() throws Exception {
        CourseManager courses = CourseManager.getInstance(ctx);
        CourseDetailParams request = new CourseDetailParams();
        request.courseModelId = 603;
        await(cb -> courses.loadRecordedDetails(request, cb));
        assertEquals(603L, request.courseId);

        await(cb -> courses.requestCoursePlan(request.courseId, "", "2", cb));
        assertFalse(courses.getChapters().isEmpty());
        assertEquals("K20261105802", courses.getPlanId());
    }
}
