package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.DataOrderDetail;
import com.norvador.kkstudent.model.OrderAddress;

/**
 * 资料订单详情
 */
public class DataOrderDetailResponse {
    private DataOrderDetail order;
    private OrderAddress orderAddress;

    public DataOrderDetail getOrder() {
        return order;
    }

    public void setOrder(DataOrderDetail order) {
        this.order = order;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(OrderAddress orderAddress) {
        this.orderAddress = orderAddress;
    }
}
