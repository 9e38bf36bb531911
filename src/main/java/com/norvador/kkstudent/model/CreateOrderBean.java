package com.norvador.kkstudent.model;

public class CreateOrderBean {
    private String mainOrderNo;

    public String getMainOrderNo() { return mainOrderNo; }
    public void setMainOrderNo(String mainOrderNo) { this.mainOrderNo = mainOrderNo; }
}
