package com.norvador.kkstudent;

import android.content.Context;
import android.os.Looper;

import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.server.BackendServer;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.utils.ClickUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, a login through the app's own session, and waiting on replies. */
public final class TestBackend {
    public static final String PHONE = "13800000001";

    public interface Call {
        void run(RequestCallback callback);
    }

    private TestBackend() {
    }

    /** starts the backend stand-in on a free port and points the app at it (its server time too); the quick-click guard forgets
     *  an earlier test's click (each test's clock starts anew, so it could fall inside that click's second) */
    public static BackendServer start() {
        try {
            Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BackendServer server = BackendServer.start(0);
        AppConfig.baseUrl = server.getBaseUrl();
        AppConfig.timeUrl = server.getBaseUrl() + "api/getCustomerTelephone"; // the app reads the reply's Date header
        return server;
    }

    /** logs in as a phone would: asks for the SMS code, reads it from the stand-in, logs in with it */
    public static void login(BackendServer server) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StudentSession session = StudentSession.getInstance(ctx);
        await(cb -> session.login(PHONE, "login", cb));
        await(cb -> session.loginWithPhone(ctx, PHONE, server.getStore().lastSmsCode(PHONE), cb));
    }

    /** runs a manager call and waits for its reply on the main looper; fails unless it succeeded */
    public static void await(Call call) throws Exception {
        assertEquals("ok", result(call));
    }

    /** runs a manager call and returns "ok" or "code msg" */
    public static String result(Call call) throws Exception {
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
            idle(20);
        }
        return result[0];
    }

    /** waits (network threads and main looper running) until the condition holds; fails after ten seconds */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); idle(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** lets the network threads and the main looper run for a while, and on while the app's requests are unanswered (a slow machine) */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis, limit = end + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end || (requestsRunning() && System.currentTimeMillis() < limit));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsRunning() {
        try {
            Method http = ApiClient.class.getDeclaredMethod("http");
            http.setAccessible(true);
            return ((OkHttpClient) http.invoke(null)).dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
