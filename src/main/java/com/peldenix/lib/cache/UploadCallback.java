/*
 * Base for upload callbacks that routes failures to RequestErrorLogger; subclasses must still
 * implement progress and onReqSuccess.
 */
package com.peldenix.lib.cache;

public abstract class UploadCallback implements RequestCallback {
	public abstract void onProgress(long currentBytes, long totalBytes, boolean done);

	@Override
	public void onReqFailed(int errCode, String msg) {
		RequestErrorLogger.logRequestFailure(this, errCode, msg);
	}
}
