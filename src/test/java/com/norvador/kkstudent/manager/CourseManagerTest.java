package com.norvador.kkstudent.manager;

import android.content.Context;
import android.os.Looper;

import com.norvador.kkstudent.model.CourseMain;
import com.norvador.server.BackendServer;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.net.request.CourseDetailParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study centre's data through StudentSession and CourseManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseManagerTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;
    private Context ctx;

    interface Call {
        void run(RequestCallback callback);
    }

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        AppConfig.baseUrl = server.getBaseUrl();
        ctx = RuntimeEnvironment.getApplication();
        StudentSession session = StudentSession.getInstance(ctx);
        await(cb -> session.login(PHONE, "login", cb));
        await(cb -> session.loginWithPhone(ctx, PHONE, server.getStore().lastSmsCode(PHONE), cb));
    }

    @After
    public void stop() {
        StudentSession.getInstance(ctx).logout();
        server.stop();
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

    @Test
    public void aPaidOrderMakesEveryDetailPageReload() {
        CourseManager courses = CourseManager.getInstance(ctx);
        courses.setOrderPaid(true);
        assertTrue(courses.isNeedRefresh() && courses.isRefreshNeeded() && courses.needsRefresh());
        courses.setNeedRefresh(false);
        courses.setCourseRefresh(true);
        assertTrue(courses.needsRefresh());
    }

    private static void await(Call call) throws Exception {
        final String[] result = new String[1];
        call.run(new RequestCallback() {
            @Override
            public void onReqFailed(int errCode, String msg) {
                result[0] = errCode + " " + msg;
            }

            @Override
            public void onReqSuccess() {
                result[0] = "ok";
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", result[0]);
    }
}
