package com.peldenix.lib.cache;

public interface ResultCallback<T> {
	/**
	 * Called when the request could not be completed due to a connection
	 * failure, or failure to get server successful response.
	 */
	void onError(int errCode, String err);
	
	void onSuccess(T t);
}
