// Stand-in for the app's REST backend (not available here): a small in-process HTTP server on 127.0.0.1
// built on the JDK's com.sun.net.httpserver, serving the app's API from stubs/backend/seed.json.
package com.norvador.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class BackendServer {
    private final HttpServer http;
    private final Store store;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** binds 127.0.0.1; 0 = a free port; loads the seed */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            BackendServer server = new BackendServer(http, new Store(dataDir()));
            AppApi.register(server);
            ImRelay.register(server);
            PlaybackApi.register(server);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: " + e, e);
        }
    }

    /** stubs/backend (seed.json and served files) */
    public static File dataDir() {
        return new File(System.getProperty("kk.stubs.dir", "stubs"), "backend");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void addHandler(String path, HttpHandler h) {
        http.createContext(path, h);
    }

    public Store getStore() {
        return store;
    }
}
