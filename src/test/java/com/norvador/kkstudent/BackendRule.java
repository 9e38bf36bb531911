package com.norvador.kkstudent;

import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.server.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;

/** A test's backend stand-in: started (and logged in, when asked) before the test's own @Before, logged out and stopped after its @After, with its timers and replies ended. */
public class BackendRule extends ExternalResource {
    private final boolean login;
    public BackendServer server;

    public BackendRule(boolean login) {
        this.login = login;
    }

    @Override
    protected void before() throws Throwable {
        server = TestBackend.start();
        if (login) TestBackend.login(server);
    }

    @Override
    protected void after() {
        StudentSession.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.stop();
        Schedulers.shutdown(); // a code countdown a screen started ticks no more into the next test's start
        Schedulers.start();
        try {
            TestBackend.idle(0); // replies still on their way land in this test
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
