package com.peldenix.lib.cache;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;

/** PageCache keeps cookies across instances and drops expired ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageCacheTest {

    @Test
    public void cookiesOutliveTheJarAndExpiredOnesAreDropped() {
        Context ctx = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.parse("http://127.0.0.1/api/login");
        Cookie live = Cookie.parse(url, "sid=abc; Max-Age=3600; Path=/");
        Cookie expired = Cookie.parse(url, "old=1; Max-Age=3600; Path=/");
        new PageCache(ctx).saveFromResponse(url, Arrays.asList(live, expired));
        new PageCache(ctx).saveFromResponse(url, Arrays.asList(Cookie.parse(url, "old=1; Max-Age=0; Path=/")));

        List<Cookie> loaded = new PageCache(ctx).loadForRequest(HttpUrl.parse("http://127.0.0.1/api/other"));
        assertEquals(1, loaded.size());
        assertEquals("abc", loaded.get(0).value());
    }
}
