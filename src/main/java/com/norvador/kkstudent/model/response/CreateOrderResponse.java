package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.CreateOrderBean;

/**
 * 创建课程订单
 */
public class CreateOrderResponse {
    private CreateOrderBean order;

    public CreateOrderBean getOrder() {
        return order;
    }

    public void setOrder(CreateOrderBean order) {
        this.order = order;
    }
}
