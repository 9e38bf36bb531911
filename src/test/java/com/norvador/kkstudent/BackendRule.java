package com.norvador.kkstudent;

import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.server.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** A test's backend stand-in: started (and logged in, when asked) before the test's own @Before, logged out and stopped after its @After. */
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
    }
}
