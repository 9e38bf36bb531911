/*
 * Lets a student confirm and pay for a data product, either as a new order or for an existing
 * order passed in by order number. For a new order, price and seller/product details come from
 * intent extras and the user fills in a delivery address and region. Confirm then calls
 * createOrder, which stores the returned main order number in payRequest and calls submitPayment
 * to fetch payment info and start Alipay or WeChat through the base class. An existing order is
 * loaded read-only and can only be paid. Success opens DataPayStateActivity with payState 1,
 * failure or cancel with 0, and free orders skip payment.
 */
package com.norvador.kkstudent.modules.order;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.OrderManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.DataOrderDetail;
import com.norvador.kkstudent.model.OrderAddress;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.utils.ToastHelper;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.DataOrderRequest;
import com.peldenix.lib.net.request.OrderDetailRequest;
import com.peldenix.lib.net.request.PayRequest;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;

/**
 * Extends BasePayActivity, whose inherited payHandler, payOrder, orderNo and
 * startAlipayPay/startWechatPay this screen fills and drives; it handles clicks on the region
 * field and the confirm button itself.
 */
public class DataConfirmPayActivity extends BasePayActivity implements View.OnClickListener {

    // Toolbar
    private Toolbar toolbar;

    // 订单标题
    private TextView orderTitle;

    // 订单支付布局
    private LinearLayout payInfoLayout;

    // 商品名称
    private TextView dataName;

    // 顶部的金额价格
    private TextView moneyTop;

    // 地址布局
    private LinearLayout addressLayout;

    // 收货人
    private EditText consignee;

    // 联系方式
    private EditText contactPhone;

    // 所在地区
    private EditText region;

    // 详细地址
    private EditText address;

    // 支付布局
    private LinearLayout methodLayout;

    // 余额选择
    private CheckBox balanceCheckBox;

    // 支付方式选择组
    private RadioGroup payRadioGroup;

    // 支付宝选择按钮
    private RadioButton alipayRadio;

    // 微信选择按钮
    private RadioButton wechatRadio;

    // 底部的金额价格
    private TextView money;

    // 货币符号
    private TextView moneyIcon;

    // 确定按钮
    private TextView confirmButton;

    // 城市选择器
    private CityPickerView cityPicker;

    // 所选区县
    private DistrictBean district;

    /**
     * Region ids from the city picker; 0 means nothing was picked or the picker gave an empty id.
     * They are copied into the order request only when createOrder runs.
     */
    public int provinceId;//省份id
    public int cityId;//城市id
    public int districtId;//城镇id

    /**
     * Value of the activityId extra, 0 if absent; passed on unchanged in the order request.
     */
    private long activityId;

    // 支付宝
    private final String alipayType = "alipay";

    // 微信
    private final String wechatType = "wechat";


    // 订单请求实体类
    private DataOrderRequest orderRequest;

    // 支付请求实体类
    private PayRequest payRequest;

    // 原价
    private BigDecimal price;

    // 是否免费
    private boolean free;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_data_confirm_pay;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.data_confirm_pay_toolbar);
        orderTitle = (TextView) findViewById(R.id.data_confirm_order_title);
        payInfoLayout = (LinearLayout) findViewById(R.id.data_confirm_pay_info_ll);
        dataName = (TextView) findViewById(R.id.data_confirm_pay_data_name);
        moneyTop = (TextView) findViewById(R.id.data_confirm_pay_money_top);
        addressLayout = (LinearLayout) findViewById(R.id.data_confirm_pay_address_ll);
        consignee = (EditText) findViewById(R.id.data_confirm_pay_consignee);
        contactPhone = (EditText) findViewById(R.id.data_confirm_pay_contact);
        region = (EditText) findViewById(R.id.data_confirm_pay_in_area);
        address = (EditText) findViewById(R.id.data_confirm_pay_address);
        methodLayout = (LinearLayout) findViewById(R.id.data_confirm_pay_method_ll);
        balanceCheckBox = (CheckBox) findViewById(R.id.data_confirm_pay_balance_rb);
        payRadioGroup = (RadioGroup) findViewById(R.id.data_confirm_pay_rg);
        alipayRadio = (RadioButton) findViewById(R.id.data_confirm_pay_rb);
        wechatRadio = (RadioButton) findViewById(R.id.data_confirm_pay_rb2);
        money = (TextView) findViewById(R.id.data_confirm_pay_money);
        moneyIcon = (TextView) findViewById(R.id.data_pay_money_icon);
        confirmButton = (TextView) findViewById(R.id.data_confirm_pay_confirm);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // filePrice must arrive as a Serializable BigDecimal. free is true only when it is present
        // and not above zero: 0.00 gives free, 9.90 does not, and a missing price also gives not
        // free.
        price = (BigDecimal) getIntent().getSerializableExtra("filePrice");
        activityId = getIntent().getLongExtra("activityId", 0);
        free = (price != null) && (!(0 < price.doubleValue()));

        // The pay type starts as Alipay and changes only through the radio group listener.
        if (payRequest == null) {
            payRequest = new PayRequest();
        }

        payRequest.setPayType(alipayType);

        // With no orderNo extra a new order is built; otherwise payRequest already carries the
        // order number, so confirm skips order creation and goes straight to payment.
        if (TextUtils.isEmpty(getIntent().getStringExtra("orderNo"))) {
            fillOrderInfo();
            initCityPicker();

        } else {
            orderTitle.setText("订单详情");
            orderNo = getIntent().getStringExtra("orderNo");
            payRequest.setOrderNo(orderNo);
            loadOrderDetail();
        }
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastUtils.show("1111111111111111111111111111111");
                } else {
                    ToastUtils.show("22222222222222222222222222222222222");
                }
            }
        });

        // Keeps payRequest's pay type in step with the checked radio; any other id leaves it
        // unchanged.
        payRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.data_confirm_pay_rb:
                        // 支付宝
                        payRequest.setPayType(alipayType);
                        break;

                    case R.id.data_confirm_pay_rb2:
                        // 微信
                        payRequest.setPayType(wechatType);
                        break;

                    default:
                        break;
                }
            }
        });

        // Registers callbacks on the shared OrderManager instance; onDestroy clears them again.
        OrderManager.getInstance(this).setListener(new OrderManager.OrderCallback() {
            @Override
            public void onStart() {
                // On success, after a 200 ms delay on payHandler, marks the user as having paid,
                // opens the state page with payState 1 and closes this screen.
                payHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 标记用户有订单支付过
                        CourseManager.getInstance(mActivity).setOrderPaid(true);
                        Intent intent = new Intent(mActivity, DataPayStateActivity.class);
                        intent.putExtra("payState", 1);
                        startActivity(intent);
                        mActivity.finish();
                    }
                }, 200);
            }

            @Override
            public void onEnd() {
                // End and error both open the failure state (payState 0) but do not finish this
                // screen, so going back returns here to pay again.
                Intent intent = new Intent(mActivity, DataPayStateActivity.class);
                intent.putExtra("payState", 0);
                startActivity(intent);
            }

            @Override
            public void onError() {
                Intent intent = new Intent(mActivity, DataPayStateActivity.class);
                intent.putExtra("payState", 0);
                startActivity(intent);
            }
        });

        region.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm creates the order first while payRequest has no order number; once one is set,
        // by createOrder or from the intent, later clicks only retry the payment.
        int i = v.getId();
        if (i == R.id.data_confirm_pay_confirm) {
            if (TextUtils.isEmpty(payRequest.getOrderNo())) {
                createOrder();

            } else {
                if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
                    ToastHelper.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
                    return;
                }

                if (TextUtils.isEmpty(payRequest.getPayType())) {
                    ToastHelper.showWideToast(KKStudentApp.getAppContext(), "请选择支付方式");
                    return;
                }

                submitPayment();
            }

        } else if (i == R.id.data_confirm_pay_in_area) {
            // Hides the soft keyboard so it does not cover the picker. cityPicker is built only in
            // new-order mode, and in the existing-order path region is disabled, so this click
            // does not arrive there.
            KeyboardUtils.hideKeyboard(mActivity);
            cityPicker.show();
        }
    }

    /**
     * Builds the province/city/district wheel with 北京/北京/东城区 preselected; only the province wheel
     * loops.
     */
    private void initCityPicker() {
        //设置样式参数
        cityPicker = new CityPickerView.Builder(mActivity)
                .textSize(15)
                .title("")
                .backgroundPop(R.color.color_text_content)
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#000000")
                .confirTextColor("#4690ff")
                .cancelTextColor("#4690ff")
                .province("北京")
                .city("北京")
                .district("东城区")
                .textColor(R.color.color_text_content_deep)
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();

        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Shows the three beans joined by spaces and keeps the district. All ids are reset
                // to 0 before parsing, so an empty id in a new pick never keeps the value from the
                // previous pick.
                region.setText(province + " " + city + " " + district);
                DataConfirmPayActivity.this.district = district;
                provinceId = 0;
                cityId = 0;
                districtId = 0;
                if (!TextUtils.isEmpty(province.getProvince_id())) {
                    provinceId = Integer.valueOf(province.getProvince_id());
                }
                if (!TextUtils.isEmpty(city.getCity_id())) {
                    cityId = Integer.valueOf(city.getCity_id());
                }
                if (!TextUtils.isEmpty(district.getCounty_id())) {
                    districtId = Integer.valueOf(district.getCounty_id());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Copies seller, product and campaign details from the intent, plus the logged-in user's
     * phone, into orderRequest. Missing long extras become 0. The address fields are filled later,
     * in createOrder.
     */
    private void fillOrderInfo() {
        if (orderRequest == null) {
            orderRequest = new DataOrderRequest();
        }

        orderRequest.sellerId = getIntent().getLongExtra("sellerId", 0);
        orderRequest.sellerPhone = getIntent().getStringExtra("sellerPhone");
        orderRequest.sellerName = getIntent().getStringExtra("sellerName");
        orderRequest.productId = getIntent().getLongExtra("productId", 0);
        orderRequest.productName = getIntent().getStringExtra("productName");
        orderRequest.userPhone = StudentSession.getInstance(mActivity).getPhone();
        orderRequest.activityId = activityId;
        dataName.setText(getIntent().getStringExtra("productName"));

        // A free item hides the currency symbol and shows 免费 in both places. Otherwise the top
        // price gets a "¥ " prefix and both are formatted by MoneyFormatUtils with 2 as the
        // precision argument.
        if (free) {
            moneyIcon.setVisibility(View.GONE);
            moneyTop.setText("免费");
            money.setText("免费");

        } else {
            moneyIcon.setVisibility(View.VISIBLE);
            moneyTop.setText("¥ " + MoneyFormatUtils.format(price.doubleValue(), 2));
            money.setText(MoneyFormatUtils.format(price.doubleValue(), 2));
        }
    }

    /**
     * Checks run in order: network, pay type, then a WeChat install check when paying by WeChat.
     * The first check that fails shows a toast and nothing is sent; the WeChat check applies even
     * to a free item.
     */
    private void createOrder() {
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastHelper.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }

        if (TextUtils.isEmpty(payRequest.getPayType())) {
            ToastHelper.showWideToast(KKStudentApp.getAppContext(), "请选择支付方式");
            return;
        }

        if (payRequest.getPayType().equals("wechat") && !UMShareAPI.get(mActivity).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastHelper.showWideToast(KKStudentApp.getAppContext(), "您未安装微信客户端");
            return;
        }

        // Form text is trimmed and the picked region ids are copied in just before sending; empty
        // fields are not rejected here.
        orderRequest.userName = consignee.getText().toString().trim();
        orderRequest.consigneePhone = contactPhone.getText().toString().trim();
        orderRequest.provinceId = provinceId;
        orderRequest.cityId = cityId;
        orderRequest.countyId = districtId;
        orderRequest.address = address.getText().toString().trim();
        OrderManager.getInstance(mActivity).createDataOrder(orderRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                ToastUtils.show("创建资料订单成功");
                // Locks the address form so the submitted order cannot be edited. region only
                // needs disabling because it is opened by a click.
                consignee.setEnabled(false);
                consignee.setFocusable(false);
                consignee.setFocusableInTouchMode(false);
                contactPhone.setEnabled(false);
                contactPhone.setFocusable(false);
                contactPhone.setFocusableInTouchMode(false);
                region.setEnabled(false);
                address.setEnabled(false);
                address.setFocusable(false);
                address.setFocusableInTouchMode(false);
                // Storing the main order number switches any later confirm click to the
                // payment-only path.
                String mainOrderNo = OrderManager.getInstance(mActivity).getMainOrderNo();
                payRequest.setOrderNo(mainOrderNo);
                // A free order needs no payment, so it goes straight to the success state with
                // payState 1 and finishes.
                if (free) {
                    // 标记用户有订单支付过
                    CourseManager.getInstance(mActivity).setOrderPaid(true);
                    Intent intent = new Intent(mActivity, DataPayStateActivity.class);
                    intent.putExtra("payState", 1);
                    startActivity(intent);
                    mActivity.finish();
                } else {
                    submitPayment();
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                ToastHelper.showWideToast(KKStudentApp.getAppContext(), errorMsg);
                ToastUtils.show("创建资料订单失败");
            }
        });
    }

    private void submitPayment() {
        // The WeChat check is repeated because onClick reaches this method directly for an
        // existing order, without passing through createOrder.
        if (payRequest.getPayType().equals("wechat") && !UMShareAPI.get(mActivity).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastHelper.showWideToast(KKStudentApp.getAppContext(), "您未安装微信客户端");
            return;
        }
        showLoadingDialog();

        OrderManager.getInstance(mActivity).payDataOrder(payRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                ToastUtils.show("请求资料支付信息成功");
                closeLoadingDialog();
                // The payment info is read from OrderManager after the request. The SDK starts
                // only when the info exists and its status is true, choosing Alipay or WeChat by
                // the pay type the server returned. Otherwise nothing follows the toast and the
                // closed dialog.
                payOrder = OrderManager.getInstance(mActivity).getPayInfo();
                if (payOrder != null && payOrder.isStatus()) {
                    if (payOrder.getPayType().equals("alipay")) {
                        startAlipayPay();

                    } else if (payOrder.getPayType().equals("wechat")) {
                        startWechatPay();
                    }
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                ToastUtils.show("请求资料支付信息失败");
                closeLoadingDialog();
                ToastHelper.showWideToast(KKStudentApp.getAppContext(), errorMsg);
            }
        });
    }

    /**
     * Overrides the BasePayActivity hook for a successful payment. It follows the same steps as
     * the OrderManager onStart callback, without the delay.
     */
    @Override
    protected void onPaySuccess() {
        super.onPaySuccess();
        // 标记用户有订单支付过
        CourseManager.getInstance(mActivity).setOrderPaid(true);
        Intent intent = new Intent(mActivity, DataPayStateActivity.class);
        intent.putExtra("payState", 1);
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * Failure and cancel show payState 0 without finishing, so back returns here to try again.
     */
    @Override
    protected void onPayFailed() {
        super.onPayFailed();
        Intent intent = new Intent(mActivity, DataPayStateActivity.class);
        intent.putExtra("payState", 0);
        startActivity(intent);
    }

    @Override
    protected void onPayCancelled() {
        super.onPayCancelled();
        Intent intent = new Intent(mActivity, DataPayStateActivity.class);
        intent.putExtra("payState", 0);
        startActivity(intent);
    }

    @Override
    protected void onPayPending() {
        super.onPayPending();
    }

    private void loadOrderDetail() {
        // The form is locked before the network check, so an existing order stays read-only even
        // when it is offline and nothing loads.
        consignee.setEnabled(false);
        consignee.setFocusable(false);
        consignee.setFocusableInTouchMode(false);
        contactPhone.setEnabled(false);
        contactPhone.setFocusable(false);
        contactPhone.setFocusableInTouchMode(false);
        region.setEnabled(false);
        address.setEnabled(false);
        address.setFocusable(false);
        address.setFocusableInTouchMode(false);
        OrderDetailRequest orderDetailRequest = new OrderDetailRequest();
        orderDetailRequest.orderNo = orderNo;

        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            ToastHelper.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }

        showLoadingDialog();

        OrderManager.getInstance(mActivity).loadDataOrderDetail(orderDetailRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                ToastUtils.show("获取资料订单详情成功");
                closeLoadingDialog();
                // The detail and the address are read from the OrderManager getters once the
                // request succeeds.
                showOrderDetail(OrderManager.getInstance(mActivity).getDataOrderDetail(),
                        OrderManager.getInstance(mActivity).getOrderAddress());
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                ToastHelper.showWideToast(KKStudentApp.getAppContext(), errorMsg);
                ToastUtils.show("获取资料订单详情失败");
                closeLoadingDialog();
            }
        });
    }

    /**
     * Either argument may be null; each part is filled only when present, and otherwise the layout
     * keeps its current text.
     */
    private void showOrderDetail(final DataOrderDetail detail, final OrderAddress address) {
        if (detail != null) {
            dataName.setText(detail.getInformationName());
            moneyTop.setText("¥" + MoneyFormatUtils.format(detail.getOrderPrice().doubleValue(), 2));
            money.setText(MoneyFormatUtils.format(detail.getOrderPrice().doubleValue(), 2));
        }

        if (address != null) {
            consignee.setText(address.getUserName());
            contactPhone.setText(address.getUserPhone());
            region.setText(address.getProvinceName() + " " + address.getCityName() + " " + address.getCountyName());
            this.address.setText(address.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the callbacks set in setListener; otherwise the shared manager would keep holding
        // callbacks that reference this destroyed activity.
        OrderManager.getInstance(this).clearListener();
    }
}
