package com.norvador.kkstudent.model.response;

/**
 * 客服电话
 */
public class CustomerTelephoneResponse {
    private String customerTelephone;

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }
}
