/*
 * Binds product orders from a list of Orders into item_my_order rows for a BaseQuickAdapter list.
 * Each row shows the type name, seller, order time, product name, an avatar loaded by Glide, the
 * price with a yuan sign, and a status label chosen from a code between "1" and "6". Every row's
 * cancel button opens a CommonDialog, and confirming sends a DeleteOrderRequest through
 * OrderManager.cancelDataOrder. The loading dialog and the list refresh are both called on the
 * context of the row view cast to MyOrderActivity, so the adapter only works inside that activity.
 */
package com.norvador.kkstudent.modules.order.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.OrderManager;
import com.norvador.kkstudent.model.Orders;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.comp.dialog.CommonDialog;
import com.norvador.kkstudent.modules.order.MyOrderActivity;
import com.norvador.kkstudent.utils.ToastHelper;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.DeleteOrderRequest;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.util.ToastUtils;

import java.util.List;

/**
 * 描述：产品订单适配器
 */
public class ProductOrderAdapter extends BaseQuickAdapter<Orders, BaseViewHolder> {

    /**
     * This row layout is also used by TeacherOrderAdapter. Here it is filled with product fields.
     */
    public ProductOrderAdapter(List<Orders> data) {
        super(R.layout.item_my_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Orders item) {
        // Every text in the row is written again on each bind, so a recycled row does not keep
        // values from an earlier order.
        helper.setText(R.id.order_item_name_tab, item.getTypeName());//订单类型
        helper.setText(R.id.order_item_center_name, item.getSellerName());//卖家姓名
        helper.setText(R.id.order_item_center_time, item.getOrderTime());//下单时间
        helper.setText(R.id.order_item_center_course, item.getProductName());//产品名称
        //显示头像
        Glide.with(helper.getConvertView().getContext())
                .load(item.getHeadUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.user_icon)
                        .dontAnimate()
                        .error(R.drawable.user_icon)
                        .dontAnimate()
                )
                .into((ImageView) helper.getView(R.id.order_item_center_head));
        //设置金额
        double price = item.getOrderPrice().doubleValue();
        // getOrderPrice must not be null, because doubleValue is called on it directly. The double
        // is passed to MoneyFormatUtils with 2 as its digit argument, and a yuan sign is put in
        // front.
        helper.setText(R.id.order_item_money, "￥"+MoneyFormatUtils.format(price,2));
        // The switch matches the status string exactly. A code outside "1" to "6", or different
        // spacing, matches no case and leaves the state text and the cancel view as the recycled
        // row last set them.
        switch (item.getOrderStatus()) {
            case "1"://未支付
                helper.setText(R.id.order_item_state,"未支付");
                helper.a(R.id.order_item_cancel_order,true);//显示取消订单
                break;
            case "2"://支付成功
                helper.setText(R.id.order_item_state,"支付成功");
                helper.a(R.id.order_item_cancel_order,false);//隐藏取消订单
                break;
            case "3"://支付失败
                helper.setText(R.id.order_item_state,"支付失败");
                helper.a(R.id.order_item_cancel_order,false);//隐藏取消订单
                break;
            case "4"://支付取消
                helper.setText(R.id.order_item_state,"支付取消");
                helper.a(R.id.order_item_cancel_order,false);//隐藏取消订单
                break;
            case "5"://未支付取消
                helper.setText(R.id.order_item_state,"未支付取消");
                helper.a(R.id.order_item_cancel_order,false);//隐藏取消订单
                break;
            case "6"://已过期
                helper.setText(R.id.order_item_state,"已过期");
                helper.a(R.id.order_item_cancel_order,false);//隐藏取消订单
                break;
        }
        //取消订单
        helper.getView(R.id.order_item_cancel_order).setOnClickListener(new View.OnClickListener() {
            // The dialog is built from the row view's context, so it belongs to the hosting
            // activity.
            @Override
            public void onClick(View v) {
                //确认取消订单
                CommonDialog dialog = new CommonDialog(helper.getConvertView().getContext());
                dialog.setShowClose(true);
                dialog.setTitle("提示");
                dialog.setContent("确认取消订单？");
                //取消按钮
                dialog.setOnCancelListener("取消", new CommonDialog.OnCancelListener() {
                    // The cancel button only closes the dialog, and the order is left unchanged.
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                    }
                });
                //确定按钮
                dialog.setOnConfirmListener("确定", new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        //取消订单
                        cancelOrder(item, helper);
                    }
                });
                // The network request runs only after the user confirms in this dialog.
                dialog.show();
            }
        });
    }

    /**
     * 描述：取消订单
     * @param item 实体类
     */
    public void cancelOrder(final Orders item, final BaseViewHolder helper) {
        ((MyOrderActivity)helper.getConvertView().getContext()).showLoadingDialog();
        // The request carries only the main order number, taken from the row's Orders item.
        DeleteOrderRequest deleteOrder = new DeleteOrderRequest();
        deleteOrder.mainOrderNo = item.getMainOrderNo();  //订单号
        //网络请求
        OrderManager.getInstance(helper.getConvertView().getContext()).cancelDataOrder(deleteOrder, new RequestCallback() {
            // After success the whole list is reloaded through refresh() instead of removing the
            // row locally, so the new status comes from the server.
            @Override
            public void onReqSuccess() {
                ToastUtils.show("订单已取消");
                //关闭进度条
                ((MyOrderActivity)helper.getConvertView().getContext()).closeLoadingDialog();
                //刷新订单数据
                ((MyOrderActivity)helper.getConvertView().getContext()).refresh();
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                // A failure shows two toasts, the fixed text and then the server's errorMsg. The
                // loading dialog is closed on this branch as well as on success.
                ToastUtils.show("订单删除失败");
                ToastHelper.showWideToast(KKStudentApp.getAppContext(), errorMsg);
                //关闭进度条
                ((MyOrderActivity)helper.getConvertView().getContext()).closeLoadingDialog();
            }
        });
    }
}
