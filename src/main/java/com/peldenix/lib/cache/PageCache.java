/*
 * Acts as an OkHttp cookie jar that persists cookies through a PageStorage built from the
 * application context. Response cookies are saved one at a time under the response URL, and
 * requests read them back from the same storage.
 */
package com.peldenix.lib.cache;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PageCache implements CookieJar {
    public static PageCache instance;

    private PageStorage storage = null;

    public PageCache(Context applicationContext) {
        this.storage = new PageStorage(applicationContext);
    }

    /**
     * The first call creates the shared instance under a class lock, and later calls ignore their
     * context argument.
     */
    public static PageCache getInstance(Context context){
        if(instance==null){
            synchronized (PageCache.class) {
                if(instance==null)
                    instance = new PageCache(context.getApplicationContext());
            }
        }
        return instance;
    }

    public List<Cookie> getPagesOrEmpty(HttpUrl key){
        List<Cookie> pages=storage.loadPages(key);
        // A null from storage becomes a new empty list.
        return pages==null?new ArrayList<Cookie>():pages;
    }

    @Override
    public void saveFromResponse(HttpUrl key, List<Cookie> pages) {
        // A null or empty list stores nothing.
        if(pages!=null&&pages.size()>0){
            for (Cookie page : pages) {
                storage.savePage(key,page);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl key) {
        return storage.loadPages(key);
    }
}
