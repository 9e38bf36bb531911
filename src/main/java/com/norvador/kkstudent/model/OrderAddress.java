package com.norvador.kkstudent.model;

public class OrderAddress {
    private String userName;
    private String userPhone;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String address;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCountyName() { return countyName; }
    public void setCountyName(String countyName) { this.countyName = countyName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
