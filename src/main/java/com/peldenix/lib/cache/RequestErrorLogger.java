/*
 * Shared failure handler for the callbacks' onReqFailed, reporting the error code and message
 * through ToastUtils.error.
 */
package com.peldenix.lib.cache;

import com.peldenix.lib.util.ToastUtils;

public abstract class RequestErrorLogger {
	public static void logRequestFailure(RequestCallback callback, int errCode, String msg) {
		ToastUtils.error("onReqFailed", "errCode = " + errCode + ", msg=" + msg);
	}
}
