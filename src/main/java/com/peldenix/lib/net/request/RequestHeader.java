package com.peldenix.lib.net.request;

/**
 * 同 {@link ShareInfoRequest}
 */
public class RequestHeader extends ShareInfoRequest {
}
