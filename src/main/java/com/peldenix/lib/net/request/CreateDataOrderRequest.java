package com.peldenix.lib.net.request;

/**
 * 创建资料订单
 */
public class CreateDataOrderRequest {
    public long sellerId;
    public String sellerPhone;
    public String sellerName;
    public long productId;
    public String productName;
    public String userPhone;
    public long activityId;
    // 收货信息
    public String userName;
    public String consigneePhone;
    public int provinceId;
    public int cityId;
    public int countyId;
    public String address;
}
