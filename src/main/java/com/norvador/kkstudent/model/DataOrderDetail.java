package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class DataOrderDetail {
    private String informationName;
    private BigDecimal orderPrice;

    public String getInformationName() { return informationName; }
    public void setInformationName(String informationName) { this.informationName = informationName; }
    public BigDecimal getOrderPrice() { return orderPrice; }
    public void setOrderPrice(BigDecimal orderPrice) { this.orderPrice = orderPrice; }
}
