package com.peldenix.lib.net.request;

/**
 * 创建课程订单
 */
public class CreateOrderRequest {
    public String courseModelId;
    public long activityId;
    public int productNum;
    // 收货信息
    public String userName;
    public String userPhone;
    private int provinceId;
    private int cityId;
    private int countyId;
    private String address;

    public int getProvinceId() { return provinceId; }
    public void setProvinceId(int provinceId) { this.provinceId = provinceId; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public int getCountyId() { return countyId; }
    public void setCountyId(int countyId) { this.countyId = countyId; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
