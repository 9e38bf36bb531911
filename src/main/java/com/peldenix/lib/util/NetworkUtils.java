package com.peldenix.lib.util;

import android.content.Context;

/**
 * 网络状态，见 utils.NetworkUtils
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return com.peldenix.lib.utils.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return com.peldenix.lib.utils.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.peldenix.lib.utils.NetworkUtils.isNetworkAvailable(context);
    }
}
