package com.peldenix.lib.net.request;

/**
 * 同 {@link OrderCancelRequest}
 */
public class DeleteOrderRequest extends OrderCancelRequest {
}
