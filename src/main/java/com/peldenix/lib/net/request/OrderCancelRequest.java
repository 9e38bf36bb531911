package com.peldenix.lib.net.request;

/**
 * 取消订单
 */
public class OrderCancelRequest {
    public String mainOrderNo;
}
