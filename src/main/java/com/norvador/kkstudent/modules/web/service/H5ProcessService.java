package com.norvador.kkstudent.modules.web.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebView;

/**
 * 预热WebView: 启动时创建并销毁一次WebView, 之后打开H5页面时内核已加载.
 */
public class H5ProcessService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        new WebView(this).destroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
