// Stand-in for the app's REST backend (not available here): the endpoints under /api/<name>.
package com.norvador.server;

public class AppApi {
    public static void register(BackendServer server) {
    }
}
