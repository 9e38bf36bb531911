package com.peldenix.lib.net.request;

/**
 * 订单列表分页请求
 */
public class OrderListRequest {
    public int page;
    public int pageSize;
}
