package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.CourseOrderDetail;
import com.norvador.kkstudent.model.OrderAddress;

/**
 * 课程订单详情
 */
public class CourseOrderDetailResponse {
    private CourseOrderDetail order;
    private OrderAddress orderAddress;

    public CourseOrderDetail getOrder() {
        return order;
    }

    public void setOrder(CourseOrderDetail order) {
        this.order = order;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(OrderAddress orderAddress) {
        this.orderAddress = orderAddress;
    }
}
