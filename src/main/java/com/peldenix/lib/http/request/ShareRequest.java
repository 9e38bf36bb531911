package com.peldenix.lib.http.request;

/**
 * 同 {@link com.peldenix.lib.net.request.ShareInfoRequest}
 */
public class ShareRequest extends com.peldenix.lib.net.request.ShareInfoRequest {
}
