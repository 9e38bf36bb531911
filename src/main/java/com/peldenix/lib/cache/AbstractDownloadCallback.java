/*
 * Base for download callbacks that routes failures to RequestErrorLogger and ignores success,
 * leaving progress and the finished file to subclasses.
 */
package com.peldenix.lib.cache;

import java.io.File;

public abstract class AbstractDownloadCallback implements RequestCallback {
	public abstract void onProgress(long currentBytes, long totalBytes);
	public abstract void onFileDownloaded(File file);

	@Override
	public void onReqFailed(int errCode, String msg) {
		RequestErrorLogger.logRequestFailure(this, errCode, msg);
	}

	@Override
	public void onReqSuccess() {

	}
}
