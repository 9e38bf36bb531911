package com.peldenix.lib.net.request;

/**
 * 同 {@link DataDetailRequest}
 */
public class MajorInfoRequest extends DataDetailRequest {
}
