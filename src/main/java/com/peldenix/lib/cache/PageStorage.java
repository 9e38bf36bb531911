package com.peldenix.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * PageCache 的持久化存储：按域名把 Cookie 存入 SharedPreferences，读取时去掉过期的
 */
public class PageStorage {
    private final SharedPreferences prefs;

    public PageStorage(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    public synchronized List<Cookie> loadPages(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String line : prefs.getStringSet(url.host(), new HashSet<String>())) {
            Cookie cookie = Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public synchronized void savePage(HttpUrl url, Cookie cookie) {
        Set<String> lines = new HashSet<>();
        for (String line : prefs.getStringSet(url.host(), new HashSet<String>())) {
            Cookie old = Cookie.parse(url, line);
            if (old != null && !(old.name().equals(cookie.name()) && old.path().equals(cookie.path()))) {
                lines.add(line);
            }
        }
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            lines.add(cookie.toString());
        }
        prefs.edit().putStringSet(url.host(), lines).apply();
    }
}
