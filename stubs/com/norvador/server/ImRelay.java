// Stand-in for the IM service's server side (not available here): the relay the stand-in IM client
// (stubs/io/rong/imlib/RongIMClient) talks to, hosted by the backend stand-in under /im/.
// connect checks an IM token the backend issued (Store.userIdForImToken; the IM user id is that user id as text);
// send puts a message into the receiver's inbox; poll hands a client the messages of its inbox after a sequence
// number, waiting up to 10 s for one; upload keeps a file and file/<n> serves it back.
// Other users (a scripted teacher, a test) send through send(...) directly.
package com.norvador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImRelay implements HttpHandler {
    private static final Map<BackendServer, ImRelay> relays = Collections.synchronizedMap(new WeakHashMap<BackendServer, ImRelay>());
    private final Store store;
    private final Map<String, List<JSONObject>> inboxes = new HashMap<>();
    private final List<byte[]> files = new ArrayList<>();

    private ImRelay(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        ImRelay relay = new ImRelay(server.getStore());
        relays.put(server, relay);
        server.addHandler("/im/", relay);
    }

    public static ImRelay of(BackendServer server) {
        return relays.get(server);
    }

    /** puts a message into the inbox of to; content is {kind: text|image|voice, text | url, duration} */
    public synchronized JSONObject send(String from, String to, String type, JSONObject content, long sentTime) {
        List<JSONObject> inbox = inbox(to);
        JSONObject m = new JSONObject();
        m.put("seq", inbox.size() + 1);
        m.put("from", from);
        m.put("type", type);
        m.put("content", content);
        m.put("sentTime", sentTime);
        inbox.add(m);
        notifyAll();
        return m;
    }

    /** every message delivered to this user so far */
    public synchronized List<JSONObject> messagesFor(String userId) {
        return new ArrayList<>(inbox(userId));
    }

    private List<JSONObject> inbox(String userId) {
        List<JSONObject> inbox = inboxes.get(userId);
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(userId, inbox);
        }
        return inbox;
    }

    private synchronized List<JSONObject> poll(String userId, int after) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (inbox(userId).size() <= after && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
        List<JSONObject> inbox = inbox(userId);
        return new ArrayList<>(inbox.subList(Math.min(after, inbox.size()), inbox.size()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/im/".length());
            if (path.startsWith("file/")) {
                byte[] file;
                synchronized (this) {
                    int n = Integer.parseInt(path.substring("file/".length()));
                    file = n < files.size() ? files.get(n) : null;
                }
                reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> form = "upload".equals(path) ? parse(ex.getRequestURI().getRawQuery())
                    : parse(new String(body, StandardCharsets.UTF_8));
            Long id = store.userIdForImToken(form.get("token"));
            String user = id == null ? null : String.valueOf(id);
            JSONObject r = new JSONObject();
            if (user == null) {
                r.put("success", "connect".equals(path) ? 2000 : 4000);
                r.put("msg", "token incorrect");
            } else if ("connect".equals(path)) {
                r.put("success", 1000);
                r.put("userId", user);
            } else if ("send".equals(path)) {
                JSONObject m = send(user, form.get("targetId"), form.get("type"), JSON.parseObject(form.get("content")),
                        Long.parseLong(form.get("sentTime")));
                r.put("success", 1000);
                r.put("seq", m.get("seq"));
            } else if ("poll".equals(path)) {
                r.put("success", 1000);
                r.put("messages", poll(user, Integer.parseInt(form.get("after"))));
            } else if ("upload".equals(path)) {
                int n;
                synchronized (this) {
                    files.add(body);
                    n = files.size() - 1;
                }
                r.put("success", 1000);
                r.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/im/file/" + n);
            } else {
                reply(ex, 404, new byte[0], "text/plain");
                return;
            }
            reply(ex, 200, r.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException | InterruptedException e) {
            JSONObject r = new JSONObject();
            r.put("success", 3000);
            r.put("msg", String.valueOf(e));
            reply(ex, 200, r.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (query == null) return form;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
