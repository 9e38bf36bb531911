// Stand-in for the replay and video-on-demand API of the live-class vendor (not available here): getPlayInfo,
// getExpressionInfo, getPlayerToken, getPlayUrl, getPlayList, and the signal files of recorded lessons, served by
// the backend stand-in from stubs/backend/playback/<roomId>/ (room.json, all.json, chatFileInfo.json, chat_N.json).
// The video stream itself can't be had: its address answers only headers, with the lesson's length in
// Content-Duration, which the stand-in player's clock reads.
package com.norvador.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlaybackApi {
    private final File dir = new File(BackendServer.dataDir(), "playback");
    private final Set<String> playerTokens = ConcurrentHashMap.newKeySet();

    public static void register(BackendServer server) {
        PlaybackApi api = new PlaybackApi();
        server.addHandler("/appapi/", api::api);
        server.addHandler("/vod/video/", api::api);
        server.addHandler("/playback/", api::files);
    }

    private JsonObject room(String roomId) throws IOException {
        File f = new File(new File(dir, roomId.replaceAll("[^0-9]", "")), "room.json");
        return roomId.isEmpty() || !f.isFile() ? null : read(f).getAsJsonObject();
    }

    private JsonObject roomOfVideo(String vid) throws IOException {
        File[] rooms = dir.listFiles();
        for (File r : rooms == null ? new File[0] : rooms) {
            JsonObject room = room(r.getName());
            if (room != null && room.get("videoId").getAsString().equals(vid)) {
                return room;
            }
        }
        return null;
    }

    private static JsonElement read(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/playback/";
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        int code = 0;
        String message = "";
        if (path.endsWith("/appapi/playback/getPlayInfo")) {
            JsonObject room = room(p.getOrDefault("class_id", ""));
            if (room == null) {
                code = 404;
                message = "回放不存在";
            } else if (!room.get("token").getAsString().equals(p.get("token"))) {
                code = 401;
                message = "回放token无效";
            } else {
                String files = base + room.get("roomId").getAsString() + "/";
                data.add("videoId", room.get("videoId"));
                JsonObject signal = new JsonObject();
                signal.add("all", fileUrl(files + "all.json"));
                JsonArray chat = new JsonArray();
                for (int i = 0; new File(new File(dir, room.get("roomId").getAsString()), "chat_" + i + ".json").isFile(); i++) {
                    chat.add(fileUrl(files + "chat_" + i + ".json"));
                }
                if (chat.size() > 0) {
                    signal.add("chat", chat);
                    signal.add("chatFileInfo", fileUrl(files + "chatFileInfo.json"));
                }
                data.add("signal", signal);
            }
        } else if (path.endsWith("/appapi/playback/getExpressionInfo")) {
            JsonArray list = read(new File(dir, "expression/expression.json")).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("url", base + "expression/" + o.get("key").getAsString() + ".png");
            }
            data.add("expression", list);
        } else if (path.endsWith("/appapi/video/getPlayerToken")) {
            String token = UUID.randomUUID().toString();
            playerTokens.add(token);
            data.addProperty("token", token);
        } else if (path.endsWith("/vod/video/getPlayUrl") || path.endsWith("/vod/video/getPlayList")) {
            JsonObject room = roomOfVideo(p.getOrDefault("vid", ""));
            boolean list = path.endsWith("getPlayList");
            if (room == null) {
                code = 404;
                message = "视频不存在";
            } else if (list ? !playerTokens.contains(p.get("token")) : !room.get("token").getAsString().equals(p.get("token"))) {
                code = 401;
                message = "视频token无效";
            } else {
                JsonObject section = new JsonObject();
                section.add("videoId", room.get("videoId"));
                section.add("title", room.get("title"));
                if (list) {
                    JsonArray sections = new JsonArray();
                    sections.add(section);
                    data.add("sectionList", sections);
                } else {
                    data.add("videoId", room.get("videoId"));
                    data.add("videoInfo", section);
                    JsonObject cdn = new JsonObject();
                    cdn.addProperty("url", base + room.get("roomId").getAsString() + "/video.mp4");
                    cdn.addProperty("cdn", "local");
                    JsonArray cdnList = new JsonArray();
                    cdnList.add(cdn);
                    JsonObject high = new JsonObject();
                    high.add("cdnList", cdnList);
                    high.addProperty("size", 0);
                    JsonObject playInfo = new JsonObject();
                    playInfo.add("high", high);
                    data.add("playInfo", playInfo);
                    JsonObject definition = new JsonObject();
                    definition.addProperty("type", "high");
                    JsonArray definitions = new JsonArray();
                    definitions.add(definition);
                    data.add("definition", definitions);
                    data.addProperty("vodDefaultDefinition", "high");
                    data.addProperty("playbackDefDefinition", "high");
                    data.addProperty("reportInterval", 60);
                }
            }
        } else {
            code = 404;
            message = "no such api";
        }
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("msg", message);
        if (code == 0) {
            reply.add("data", data);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static JsonObject fileUrl(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("name", url.substring(url.lastIndexOf('/') + 1));
        return o;
    }

    /** GET /playback/<room>/<file> and /playback/expression/<key>.png; <room>/video.mp4 answers headers only. */
    private void files(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length == 4 && parts[3].equals("video.mp4")) {
            JsonObject room = room(parts[2]);
            if (room == null) {
                send(ex, 404, "text/plain", new byte[0], null);
            } else {
                send(ex, 200, "video/mp4", new byte[0], room.get("duration").getAsString());
            }
            return;
        }
        File f = parts.length == 4 && parts[2].matches("[0-9]+|expression") && parts[3].matches("[A-Za-z0-9_]+\\.(json|png)")
                ? new File(new File(dir, parts[2]), parts[3]) : null;
        if (f == null || !f.isFile() || f.getName().equals("room.json")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/json; charset=utf-8", Files.readAllBytes(f.toPath()), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String duration) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (duration != null) {
            ex.getResponseHeaders().set("Content-Duration", duration);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
        }
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
