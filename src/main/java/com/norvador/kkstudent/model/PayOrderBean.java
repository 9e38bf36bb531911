package com.norvador.kkstudent.model;

public class PayOrderBean {
    private boolean status;
    private String payType;
    private String body;

    public boolean isStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
}
