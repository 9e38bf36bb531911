package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.Orders;
import java.util.List;

/**
 * 资料订单列表
 */
public class DataOrderListResponse {
    private List<Orders> orders;

    public List<Orders> getOrders() {
        return orders;
    }

    public void setOrders(List<Orders> orders) {
        this.orders = orders;
    }
}
