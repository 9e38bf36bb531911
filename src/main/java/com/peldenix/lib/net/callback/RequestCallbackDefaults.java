package com.peldenix.lib.net.callback;

import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.cache.RequestErrorLogger;

/**
 * RequestCallback 的默认失败处理（记录日志）
 */
public class RequestCallbackDefaults {
    public static void onReqFailed(RequestCallback callback, int errCode, String msg) {
        RequestErrorLogger.logRequestFailure(callback, errCode, msg);
    }
}
