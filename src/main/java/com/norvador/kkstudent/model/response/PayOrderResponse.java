package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.PayOrderBean;

/**
 * 订单支付信息
 */
public class PayOrderResponse {
    public PayOrderBean payinfo;
}
