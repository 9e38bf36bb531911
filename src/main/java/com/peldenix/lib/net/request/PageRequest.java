package com.peldenix.lib.net.request;

/**
 * 同 {@link OrderListRequest}
 */
public class PageRequest extends OrderListRequest {
}
