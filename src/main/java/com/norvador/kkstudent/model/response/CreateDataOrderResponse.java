package com.norvador.kkstudent.model.response;

/**
 * 创建资料订单
 */
public class CreateDataOrderResponse {
    private String mainOrderNo;

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }
}
