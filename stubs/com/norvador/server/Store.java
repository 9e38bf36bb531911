// Stand-in for the app's REST backend (not available here): its data, loaded from stubs/backend/seed.json,
// plus the state the API changes (SMS codes, tokens, orders, wallet, feedback, verifications).
package com.norvador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final File dir;
    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();   // "purpose:phone" -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code sent
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> imTokens = new HashMap<>();
    private long nextId = 90000;
    /** the headers of the last API request, as the app sent them */
    public volatile Map<String, List<String>> lastHeaders;

    public Store(File dir) {
        this.dir = dir;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed not found in " + dir.getAbsolutePath(), e);
        }
    }

    public File dir() {
        return dir;
    }

    /** the student logged in with this token, or null */
    public synchronized Long userIdForToken(String loginToken) {
        return loginToken == null ? null : tokens.get(loginToken);
    }

    /** the user the IM token was issued to, or null */
    public synchronized Long userIdForImToken(String imToken) {
        return imToken == null ? null : imTokens.get(imToken);
    }

    /** the last SMS code sent to this phone (tests read it as a phone would) */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized String sendSmsCode(String phone, String purpose) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(purpose + ":" + phone, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** checks and uses up the code */
    public synchronized boolean checkSmsCode(String phone, String purpose, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    public synchronized String issueToken(long userId) {
        String t = newToken();
        tokens.put(t, userId);
        return t;
    }

    public synchronized String issueImToken(long userId) {
        String t = newToken();
        imTokens.put(t, userId);
        return t;
    }

    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    /** a seed list (created empty when absent, so state lists live here too) */
    public synchronized JSONArray list(String name) {
        JSONArray a = seed.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            seed.put(name, a);
        }
        return a;
    }

    public synchronized String value(String name) {
        return seed.getString(name);
    }

    public synchronized JSONObject object(String name) {
        return seed.getJSONObject(name);
    }

    /** the first item of a list whose key has this value (compared as text) */
    public synchronized JSONObject find(String list, String key, Object value) {
        for (Object o : list(list)) {
            JSONObject j = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(j.getString(key))) return j;
        }
        return null;
    }
}
