package com.peldenix.lib.cache;

public interface RequestCallback {
	/**
	 * Called when the request could not be completed due to a connection
	 * failure, or failure to get server successful response.
	 */
	void onReqFailed(int errCode, String msg);
	
	void onReqSuccess();
}
