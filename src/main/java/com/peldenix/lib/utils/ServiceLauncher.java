package com.peldenix.lib.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * 启动 / 停止 Service
 */
public class ServiceLauncher {
    private static final ServiceLauncher instance = new ServiceLauncher();

    public static ServiceLauncher getInstance() {
        return instance;
    }

    public void startService(Context context, Class<? extends Service> cls) {
        context.startService(new Intent(context, cls));
    }

    public void stopService(Context context, Class<? extends Service> cls) {
        context.stopService(new Intent(context, cls));
    }
}
