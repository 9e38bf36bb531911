package com.peldenix.lib.net.request;

/**
 * 订单详情
 */
public class OrderDetailRequest {
    public String orderNo;
}
