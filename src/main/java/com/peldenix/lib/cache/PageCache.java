package com.peldenix.lib.cache;

import a.m;
import a.n;
import a.v;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PageCache implements n {
    public static PageCache instance;

    private PageStorage storage = null;

    public PageCache(Context applicationContext) {
        this.storage = new PageStorage(applicationContext);
    }

    public static PageCache getInstance(Context context){
        if(instance==null){
            synchronized (PageCache.class) {
                if(instance==null)
                    instance = new PageCache(context.getApplicationContext());
            }
        }
        return instance;
    }

    public List<m> getPagesOrEmpty(v key){
        List<m> pages=storage.loadPages(key);
        return pages==null?new ArrayList<m>():pages;
    }

    @Override
    public void a(v key, List<m> pages) {
        if(pages!=null&&pages.size()>0){
            for (m page : pages) {
                storage.savePage(key,page);
            }
        }
    }

    @Override
    public List<m> a(v key) {
        return storage.loadPages(key);
    }
}
