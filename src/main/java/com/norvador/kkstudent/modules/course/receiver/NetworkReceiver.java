package com.norvador.kkstudent.modules.course.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监听 (CONNECTIVITY_CHANGE). 网络类型: 0 无网络, 1 移动网络, 2 WiFi等其他网络.
 * 注册监听时立即回调一次当前状态(onNetworkStatus), 之后网络类型变化时回调 onNetworkChange.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkStatus(int type);

        void onNetworkChange(int type);
    }

    private final Context context;
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private int lastType;

    public NetworkReceiver(Context context) {
        this.context = context.getApplicationContext();
        lastType = getNetworkType();
    }

    public void addListener(NetworkListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        listener.onNetworkStatus(getNetworkType());
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = getNetworkType();
        if (type == lastType) return;
        lastType = type;
        for (NetworkListener listener : listeners) {
            listener.onNetworkChange(type);
        }
    }

    private int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }
}
