package com.peldenix.lib.net.request;

/**
 * 订单支付参数：订单号与支付方式（alipay / wechat）
 */
public class PayParams {
    private String orderNo;
    private String payType;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
}
