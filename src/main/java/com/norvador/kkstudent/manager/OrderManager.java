/*
 * Caches the results of course-order and data-order calls for listing, creating, paying, loading
 * detail and cancelling, each sent through RemoteApi. Each call checks the body with
 * checkResponse, parses an accepted body with fastjson into fields, then calls notifySuccess, so
 * getters read inside the success callback see the new values. Failures only reach notifyFailure
 * and leave the fields unchanged. Course and data calls share payInfo and orderAddress, so the pay
 * or detail call that succeeded last decides what those getters return. A separate OrderCallback
 * listener, one at a time, gets start, end and error signals through notifyStart, notifyEnd and
 * notifyError.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvador.kkstudent.model.CourseOrderDetail;
import com.norvador.kkstudent.model.CreateOrderBean;
import com.norvador.kkstudent.model.DataOrderDetail;
import com.norvador.kkstudent.model.OrderAddress;
import com.norvador.kkstudent.model.Orders;
import com.norvador.kkstudent.model.PayOrderBean;
import com.norvador.kkstudent.model.response.CourseOrderDetailResponse;
import com.norvador.kkstudent.model.response.CourseOrderListResponse;
import com.norvador.kkstudent.model.response.CreateDataOrderResponse;
import com.norvador.kkstudent.model.response.CreateOrderResponse;
import com.norvador.kkstudent.model.response.DataOrderDetailResponse;
import com.norvador.kkstudent.model.response.DataOrderListResponse;
import com.norvador.kkstudent.model.response.PayOrderResponse;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.net.request.CreateDataOrderRequest;
import com.peldenix.lib.net.request.CreateOrderRequest;
import com.peldenix.lib.net.request.OrderCancelRequest;
import com.peldenix.lib.net.request.OrderDetailRequest;
import com.peldenix.lib.net.request.OrderListRequest;
import com.peldenix.lib.net.request.PayParams;

import java.util.ArrayList;
import java.util.List;

public class OrderManager extends BaseManager {

    public static OrderManager instance;

    /**
     * Order lists from the last successful list loads. The getters turn a null into a stored empty
     * list.
     */
    private List<Orders> courseOrders;
    private List<Orders> dataOrders;
    /**
     * Set by createCourseOrder; createDataOrder keeps only mainOrderNo instead.
     */
    private CreateOrderBean createdOrder;
    private String mainOrderNo;
    /**
     * Shared by payCourseOrder and payDataOrder; whichever succeeds later overwrites the other.
     */
    private PayOrderBean payInfo;
    private CourseOrderDetail courseOrderDetail;
    /**
     * Shared by both detail loads. loadDataOrderDetail sets it to null before parsing.
     */
    private OrderAddress orderAddress;
    private DataOrderDetail dataOrderDetail;

    /**
     * Holds at most one listener. setListener replaces any earlier one and clearListener drops it.
     */
    private OrderCallback listener;

    public OrderManager(Context context) {
        super(context);
    }

    public static OrderManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (OrderManager.class) {
                // Checked again under the class lock, so threads that both saw a missing or stale
                // instance create only one.
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new OrderManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void destroy() {
        instance = null;
    }

    public void loadCourseOrders(OrderListRequest params, RequestCallback callback) {
        RemoteApi.getCourseOrderList(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    CourseOrderListResponse orderListResponse = JSON.parseObject(response, CourseOrderListResponse.class);
                    // If getOrders returns null, the field becomes null and getCourseOrders later
                    // hands out an empty list instead.
                    courseOrders = orderListResponse.getOrders();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadDataOrders(OrderListRequest params, RequestCallback callback) {
        RemoteApi.getDataOrderList(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    DataOrderListResponse orderListResponse = JSON.parseObject(response, DataOrderListResponse.class);
                    // The data list is replaced the same way, and getDataOrders turns a null into
                    // an empty list.
                    dataOrders = orderListResponse.getOrders();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void createCourseOrder(CreateOrderRequest createOrderRequest, RequestCallback callback) {
        RemoteApi.createCourseOrder(createOrderRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    CreateOrderResponse createOrderResponse = JSON.parseObject(response, CreateOrderResponse.class);
                    createdOrder = createOrderResponse.getOrder();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void createDataOrder(CreateDataOrderRequest params, RequestCallback callback) {
        RemoteApi.createDataOrder(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    CreateDataOrderResponse response_ = JSON.parseObject(response, CreateDataOrderResponse.class);
                    // Data order creation caches only the main order number, not an order bean as
                    // createCourseOrder does.
                    mainOrderNo = response_.getMainOrderNo();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void payCourseOrder(PayParams payParams, RequestCallback callback) {
        RemoteApi.payCourseOrder(payParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    PayOrderResponse payAnswer = JSON.parseObject(response, PayOrderResponse.class);
                    // payinfo is read as a public field of PayOrderResponse. payDataOrder writes
                    // the same payInfo field, so the later success wins.
                    payInfo = payAnswer.payinfo;

                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void payDataOrder(PayParams payParams, RequestCallback callback) {
        RemoteApi.payDataOrder(payParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    PayOrderResponse payAnswer = JSON.parseObject(response, PayOrderResponse.class);
                    payInfo = payAnswer.payinfo;

                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadCourseOrderDetail(OrderDetailRequest orderDetailRequest, RequestCallback callback) {
        RemoteApi.getCourseOrderDetail(orderDetailRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    CourseOrderDetailResponse orderListResponse = JSON.parseObject(response, CourseOrderDetailResponse.class);
                    courseOrderDetail = orderListResponse.getOrder();
                    // This also replaces orderAddress, which loadDataOrderDetail shares. After a
                    // course detail load, getOrderAddress belongs to that course order.
                    orderAddress = orderListResponse.getOrderAddress();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadDataOrderDetail(OrderDetailRequest orderDetailRequest, RequestCallback callback) {
        RemoteApi.getDataOrderDetail(orderDetailRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
					// Cleared first, so if parsing throws, getOrderAddress returns null rather
					// than the address of an earlier course or data order.
					orderAddress = null;
                    DataOrderDetailResponse orderListResponse = JSON.parseObject(response, DataOrderDetailResponse.class);

                    dataOrderDetail = orderListResponse.getOrder();
                    orderAddress = orderListResponse.getOrderAddress();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    /**
     * Cached data is not touched. courseOrders still lists the cancelled order until the next
     * loadCourseOrders succeeds.
     */
    public void cancelCourseOrder(OrderCancelRequest orderCancelRequest, RequestCallback callback) {
        RemoteApi.cancelCourseOrder(orderCancelRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    /**
     * Likewise, dataOrders and dataOrderDetail keep their old contents until they are loaded
     * again.
     */
    public void cancelDataOrder(OrderCancelRequest orderCancelRequest, RequestCallback callback) {
        RemoteApi.cancelDataOrder(orderCancelRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OrderManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    /**
     * Never returns null. The returned list is the cached one itself, so changes a caller makes to
     * it show up in later calls until the next successful load replaces it.
     */
    public List<Orders> getCourseOrders() {
        if(courseOrders == null) {
            courseOrders = new ArrayList<>();
        }
        return courseOrders;
    }

    /**
     * Same rule as getCourseOrders: a null is replaced by a new empty list kept in the field.
     */
    public List<Orders> getDataOrders() {
        if(dataOrders == null) {
            dataOrders = new ArrayList<>();
        }
        return dataOrders;
    }

    public CreateOrderBean getCreatedOrder() {
        return createdOrder;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public PayOrderBean getPayInfo() {
        return payInfo;
    }

    public CourseOrderDetail getCourseOrderDetail() {
        return courseOrderDetail;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public DataOrderDetail getDataOrderDetail() {
        return dataOrderDetail;
    }

    public void setListener(OrderCallback listener) {
        this.listener = listener;
    }

    /**
     * notifyStart, notifyEnd and notifyError do nothing when no listener is set, so callers need
     * not check for one first.
     */
    public void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void notifyEnd() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    public void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Receives the three signals sent through this manager's notify methods. It is held only until
     * clearListener or another setListener call.
     */
    public interface OrderCallback {

        void onStart();

        void onEnd();

        void onError();
    }
}
