/*
 * Runs the confirm-and-pay screen for a course purchase, in one of two modes chosen in init. When
 * opened through startByCourse, it reads the course from intent extras, lets the user set a
 * quantity and an optional shipping address, creates an order through OrderManager, and then
 * either finishes at once for a free course or requests pay info and starts payment. When opened
 * through startByOrder, it locks the inputs, loads an existing order's details and pays that
 * order. payParams carries the pay type and, once known, the order number, and its order number
 * decides whether confirm creates an order or pays one.
 */
package com.norvador.kkstudent.modules.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norvador.kkstudent.model.CourseOrderDetail;
import com.norvador.kkstudent.model.OrderAddress;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.CreateOrderRequest;
import com.peldenix.lib.net.request.OrderDetailRequest;
import com.peldenix.lib.net.request.PayParams;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.ValidateUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;

/**
 * 确认支付页面
 *
 */
public class ConfirmPaymentActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Bound once in findViewById; quantityText also serves as the purchase count, which onClick
     * and submitOrder parse back to an int.
     */
    private Toolbar toolbar;
    private TextView titleText;
    private LinearLayout courseInfoLayout;
    private TextView courseNameText;
    private LinearLayout unitPriceLayout;
    private TextView unitPriceText;
    private TextView classHourText;
    private LinearLayout quantityLayout;
    private ImageView reduceButton;
    private TextView quantityText;
    private ImageView increaseButton;
    private TextView teacherText;
    private LinearLayout addressLayout;
    private EditText consigneeEdit;
    private EditText contactEdit;
    private EditText areaEdit;
    private EditText addressEdit;
    private LinearLayout payMethodLayout;
    private CheckBox balanceCheckBox;
    private RadioGroup payMethodGroup;
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private TextView moneyIcon;
    private TextView moneyText;
    private TextView confirmButton;

    /**
     * Built only in course mode by initCourseInfo's sibling initCityPicker; in order mode the area
     * field is disabled instead.
     */
    private CityPickerView cityPicker;

    /**
     * Region ids from the last picker selection; 0 means nothing chosen or an empty id, and
     * submitOrder sends only ids greater than 0.
     */
    public int provinceId;
    public int cityId;
    public int countyId;
    private DistrictBean selectedDistrict;

    /**
     * 课程名称
     */
    private String courseName;
    /**
     * 课程ID
     */
    private long courseModelId;
    /**
     * 课程老师
     */
    private String teacherName;
    /**
     * 课程老师ID
     */
    private long teacherId;
    /**
     * 课程总时间
     */
    private int courseHour;
    /**
     * 课程时长
     */
    private int courseTime;
    /**
     * 课程价格
     */
    private BigDecimal coursePrice;
    /**
     * 支付参数
     */
    private PayParams payParams;
    /**
     * Read from the intent in init; the value "2" hides unit price, quantity and teacher, and
     * after payment sets the data refresh flag instead of the course refresh flag.
     */
    private String modelType;
    /**
     * True when the price is zero or negative; set by initCourseInfo or fillOrderDetail, and a
     * free new order skips payment entirely.
     */
    private boolean isFree;
    /**
     * Forwarded unchanged into CreateOrderRequest; 0 when the extra is absent.
     */
    private long activityId;

    /**
     * 支付宝支付
     */
    private final String PAY_TYPE_ALIPAY = "alipay";
    /**
     * 微信支付
     */
    private final String PAY_TYPE_WECHAT = "wechat";


    /**
     * Packs the course into extras for initCourseInfo, so each key here must match the one read
     * there, including the spelling "courserModelId". The price travels as a Serializable
     * BigDecimal, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the page.
     */
    public static void startByCourse(
            Context context,
            long courseId,
            String courseName,
            long teacherId,
            String teacherName,
            int courseHour,
            int courseTime,
            BigDecimal coursePrice,
            String modelType,
            long activityId
    ) {
        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
        intent.putExtra("courserModelId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("courseHour", courseHour);
        intent.putExtra("courseTime", courseTime);
        intent.putExtra("coursePrice", coursePrice);
        intent.putExtra("modelType", modelType);
        intent.putExtra("activityId", activityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes only the order number and modelType; the non-empty order number makes init take the
     * order-detail branch.
     */
    public static void startByOrder(Context context, String orderNo, String modelType) {
        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("modelType", modelType);
        context.startActivity(intent);
    }

    /**
     * init and setListener dereference these fields, so they need this binding done before them.
     */
    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.confirm_pay_toolbar);
        titleText = (TextView) findViewById(R.id.confirm_order_title);
        courseInfoLayout = (LinearLayout) findViewById(R.id.confirm_pay_info_ll);
        courseNameText = (TextView) findViewById(R.id.confirm_pay_course_name);
        unitPriceLayout = (LinearLayout) findViewById(R.id.confirm_pay_unit_price_ll);
        unitPriceText = (TextView) findViewById(R.id.confirm_pay_unit_price);
        classHourText = (TextView) findViewById(R.id.confirm_pay_class_hour);
        quantityLayout = (LinearLayout) findViewById(R.id.confirm_pay_num_ll);
        reduceButton = (ImageView) findViewById(R.id.confirm_pay_reduce);
        quantityText = (TextView) findViewById(R.id.confirm_pay_quantity);
        increaseButton = (ImageView) findViewById(R.id.confirm_pay_increase);
        teacherText = (TextView) findViewById(R.id.confirm_pay_teacher);
        addressLayout = (LinearLayout) findViewById(R.id.confirm_pay_address_ll);
        consigneeEdit = (EditText) findViewById(R.id.confirm_pay_consignee);
        contactEdit = (EditText) findViewById(R.id.confirm_pay_contact);
        areaEdit = (EditText) findViewById(R.id.confirm_pay_in_area);
        addressEdit = (EditText) findViewById(R.id.confirm_pay_address);
        payMethodLayout = (LinearLayout) findViewById(R.id.confirm_pay_method_ll);
        balanceCheckBox = (CheckBox) findViewById(R.id.confirm_pay_balance_rb);
        payMethodGroup = (RadioGroup) findViewById(R.id.confirm_pay_rg);
        alipayRadio = (RadioButton) findViewById(R.id.confirm_pay_rb);
        wechatRadio = (RadioButton) findViewById(R.id.confirm_pay_rb2);
        moneyIcon = (TextView) findViewById(R.id.confirm_pay_money_icon);
        moneyText = (TextView) findViewById(R.id.confirm_pay_money);
        confirmButton = (TextView) findViewById(R.id.confirm_pay_confirm);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_confirm_pay;
    }

    /**
     * Defaults the pay type to alipay so confirm works even if the radio group is never touched. A
     * missing or empty orderNo extra selects course mode; otherwise the order number is stored
     * both on the activity, for the detail request, and in payParams, where onClick looks for it.
     */
    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        if (payParams == null) {
            payParams = new PayParams();
        }
        payParams.setPayType(PAY_TYPE_ALIPAY);
        modelType = getIntent().getStringExtra("modelType");
        // TextUtils.isEmpty treats a missing extra (null) the same as an empty one.
        if (TextUtils.isEmpty(getIntent().getStringExtra("orderNo"))) {
            initCourseInfo();
            initCityPicker();
        } else {
            titleText.setText("订单详情");
            orderNo = getIntent().getStringExtra("orderNo");
            payParams.setOrderNo(orderNo);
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
        // The balance checkbox only logs its state and feeds nothing into payParams.
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtils.debug("1111111111111111111111111111111");
                } else {
                    LogUtils.debug("22222222222222222222222222222222222");
                }
            }
        });
        // Maps the two radio ids to the pay type strings; any other id leaves the current pay type
        // unchanged.
        payMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.confirm_pay_rb:
                        payParams.setPayType(PAY_TYPE_ALIPAY);
                        break;
                    case R.id.confirm_pay_rb2:
                        payParams.setPayType(PAY_TYPE_WECHAT);
                        break;
                }
            }
        });
        // OrderManager is a shared instance holding one listener, which onDestroy clears. onStart
        // runs the success path after a 200 ms delay on payHandler: set a refresh flag by
        // modelType, open PayStateActivity with teacherId, finish. onEnd toasts a failure and
        // onError toasts a cancellation.
        OrderManager.getInstance(this).setListener(new OrderManager.OrderCallback() {
            @Override
            public void onStart() {
                payHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 支付成功
                        if (modelType.equals("2")) {// 资料刷新
                            CourseManager.getInstance(mActivity).setDataRefresh(true);
                        } else {// 课程刷新
                            CourseManager.getInstance(mActivity).setCourseRefresh(true);
                        }
                        PayStateActivity.start(mActivity, teacherId);
                        mActivity.finish();
                    }
                }, 200);
            }

            @Override
            public void onEnd() {
                // 支付失败
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "支付失败");
            }

            @Override
            public void onError() {
                // 取消支付
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "取消支付");
            }
        });
        // All four clicks are routed to onClick, switched by view id.
        reduceButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        areaEdit.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * reduce and increase adjust the quantity and recompute the total as unit price times
     * quantity; reduce stops at 1, and increase has no upper limit. Confirm creates an order when
     * payParams has no order number yet, otherwise it checks network and pay type and pays the
     * existing order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_pay_reduce:
                int quantiy = Integer.parseInt(quantityText.getText().toString());
                if (quantiy > 1) {
                    quantityText.setText(quantiy - 1 + "");
                }
                // Example: price 99.5 with quantity 3 gives 298.5, formatted to two decimals; the
                // total is rewritten even when the quantity stayed at 1.
                moneyText.setText(MoneyFormatUtils.format(coursePrice.doubleValue() * Integer.valueOf(quantityText.getText().toString()), 2));
                break;
            case R.id.confirm_pay_increase:
                int quantiy2 = Integer.parseInt(quantityText.getText().toString());
                quantityText.setText(quantiy2 + 1 + "");
                moneyText.setText(MoneyFormatUtils.format(coursePrice.doubleValue() * Integer.valueOf(quantityText.getText().toString()), 2));
                break;
            case R.id.confirm_pay_in_area:
                // Hides the keyboard first so it does not cover the picker popup.
                KeyboardUtils.hideSoftInput(mActivity);
                cityPicker.show();
                break;
            case R.id.confirm_pay_confirm:
                // After a successful create, onReqSuccess stores the main order number here, so a
                // later confirm press, for example after a failed payment, pays that same order
                // instead of creating another.
                if (TextUtils.isEmpty(payParams.getOrderNo())) {
                    submitOrder();
                } else {
                    if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
                        return;
                    }
                    if (TextUtils.isEmpty(payParams.getPayType())) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请选择支付方式");
                        return;
                    }
                    requestPayInfo();
                }
                break;
        }
    }

    /**
     * Starts the wheels on Beijing / Beijing / Dongcheng, and only the province wheel is cyclic.
     */
    private void initCityPicker() {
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
                // The area text is just the three beans joined by spaces; the ids below are what
                // reach the request.
                areaEdit.setText(province + " " + city + " " + district);
                selectedDistrict = district;
                // Resets all three ids before parsing so a previous selection cannot leak through
                // when the new one has an empty id.
                provinceId = 0;
                cityId = 0;
                countyId = 0;
                if (!TextUtils.isEmpty(province.getProvince_id())) {
                    provinceId = Integer.valueOf(province.getProvince_id());
                }
                if (!TextUtils.isEmpty(city.getCity_id())) {
                    cityId = Integer.valueOf(city.getCity_id());
                }
                if (!TextUtils.isEmpty(district.getCounty_id())) {
                    countyId = Integer.valueOf(district.getCounty_id());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads the course extras with 0 as the default for the numeric ones. The coursePrice extra is
     * required, since its doubleValue is used right away.
     */
    private void initCourseInfo() {
        courseName = getIntent().getStringExtra("courseName");
        courseModelId = getIntent().getLongExtra("courserModelId", 0);
        teacherName = getIntent().getStringExtra("teacherName");
        teacherId = getIntent().getLongExtra("teacherId", 0);
        courseHour = getIntent().getIntExtra("courseHour", 0);
        courseTime = getIntent().getIntExtra("courseTime", 0);
        coursePrice = (BigDecimal) getIntent().getSerializableExtra("coursePrice");
        activityId = getIntent().getLongExtra("activityId", 0);
        // Example: a price of 0 gives isFree true; 0.01 gives false.
        isFree = !(0d < coursePrice.doubleValue());

        courseNameText.setText("课程名称：" + courseName);

        if (modelType.equals("2")) {// 隐藏单价、数量和老师
            unitPriceLayout.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.GONE);
            teacherText.setVisibility(View.GONE);
        } else {
            unitPriceLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.VISIBLE);
            teacherText.setVisibility(View.VISIBLE);
            unitPriceText.setText(MoneyFormatUtils.format(coursePrice.doubleValue(), 2));
            // Integer division by 60, so a courseTime of 90 shows "/1分钟"; a courseTime of 0 leaves
            // the label unchanged.
            if (courseTime > 0)
                classHourText.setText(String.format("/%s分钟", courseTime / 60));
        }
        teacherText.setText("授课学长：" + teacherName);
        // A free course disables the quantity buttons, so the "免费" text is never replaced by a
        // computed total.
        if (isFree) {
            moneyIcon.setVisibility(View.GONE);
            reduceButton.setEnabled(false);
            increaseButton.setEnabled(false);
            moneyText.setText("免费");
        } else {
            moneyIcon.setVisibility(View.VISIBLE);
            reduceButton.setEnabled(true);
            increaseButton.setEnabled(true);
            moneyText.setText(MoneyFormatUtils.format(coursePrice.doubleValue(), 2));
        }
    }

    /**
     * Validates and creates an order, toasting and returning at the first failed check. The
     * address block is all-or-nothing: when all four fields are empty it is skipped; once any one
     * is filled, the name, phone, area and detail address are each checked in that order. It
     * checks the pay type and, for wechat, that the client is installed before any request, so no
     * order is created that could not be paid.
     */
    private void submitOrder() {
        if (NetworkUtils.isConnected(KKStudentApp.getAppContext())) {// 有网络

            CreateOrderRequest createRequest = new CreateOrderRequest();
            createRequest.courseModelId = String.valueOf(courseModelId);
            createRequest.activityId = activityId;
            // The count comes from the on-screen text, which starts from the layout and is changed
            // only by the reduce and increase buttons.
            if (Integer.valueOf(quantityText.getText().toString()) > 0) {
                createRequest.productNum = Integer.valueOf(quantityText.getText().toString());
                String consignee = consigneeEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();
                String area = areaEdit.getText().toString().trim();
                String address = addressEdit.getText().toString().trim();
                // Any single non-empty field turns on full address validation.
                if (!TextUtils.isEmpty(consignee) || !TextUtils.isEmpty(contact)
                        || !TextUtils.isEmpty(area) || !TextUtils.isEmpty(address)) {// 填写收货地址
                    // 姓名
                    if (TextUtils.isEmpty(consignee)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请完善收货地址");
                        return;
                    }
                    if (ValidateUtils.containsEmoji(consignee)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "姓名不能包含表情符号");
                        return;
                    }
                    createRequest.userName = consignee;

                    if (TextUtils.isEmpty(contact)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请完善收货地址");
                        return;
                    }
                    if (!ValidateUtils.isMobile(contact)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "手机号不合法");
                        return;
                    }
                    createRequest.userPhone = contact;

                    if (TextUtils.isEmpty(area)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请完善收货地址");
                        return;
                    }
                    // The ids nest: a city is sent only with a province, and a county only with a
                    // city. Example: provinceId 11 with cityId 0 sends only the province.
                    if (provinceId > 0) {// 省份
                        createRequest.setProvinceId(provinceId);
                        if (cityId > 0) {// 城市
                            createRequest.setCityId(cityId);
                            if (countyId > 0) {
                                createRequest.setCountyId(countyId);
                            }
                        }
                    }

                    if (TextUtils.isEmpty(address)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请完善收货地址");
                        return;
                    }
                    if (ValidateUtils.containsEmoji(address)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "地址不能包含表情符号");
                        return;
                    }
                    // Counts the trimmed text, so 50 characters pass and 51 are rejected.
                    if (address.length() > 50) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "收货地址字数不能超过50字");
                        return;
                    }
                    createRequest.setAddress(address);
                }
                if (TextUtils.isEmpty(payParams.getPayType())) {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请选择支付方式");
                    return;
                }
                if (payParams.getPayType().equals(PAY_TYPE_WECHAT)) {
                    // 校验微信是否安装
                    if (!UMShareAPI.get(mActivity).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "您未安装微信客户端");
                        return;
                    }
                }
                // The failure callback closes this dialog; on the paid path, requestPayInfo shows
                // it again and its callbacks close it.
                showLoadingDialog();
                OrderManager.getInstance(mActivity).createCourseOrder(createRequest, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        LogUtils.debug("创建订单成功");
                        // Locks the quantity and address inputs once the order exists, so the
                        // screen keeps matching what was submitted.
                        increaseButton.setEnabled(false);
                        reduceButton.setEnabled(false);
                        consigneeEdit.setEnabled(false);
                        consigneeEdit.setFocusable(false);
                        consigneeEdit.setFocusableInTouchMode(false);
                        contactEdit.setEnabled(false);
                        contactEdit.setFocusable(false);
                        contactEdit.setFocusableInTouchMode(false);
                        areaEdit.setEnabled(false);
                        addressEdit.setEnabled(false);
                        addressEdit.setFocusable(false);
                        addressEdit.setFocusableInTouchMode(false);

                        // Reads the order number from the order OrderManager stored for this
                        // request; without it in payParams, requestPayInfo could not pay it.
                        String mainOrderNo = OrderManager.getInstance(mActivity).getCreatedOrder().getMainOrderNo();
                        payParams.setOrderNo(mainOrderNo);
                        // A free order goes straight to the success page, with no pay info
                        // request.
                        if (isFree) {
                            if (modelType.equals("2")) {// 资料刷新
                                CourseManager.getInstance(mActivity).setDataRefresh(true);
                            } else {// 课程刷新
                                CourseManager.getInstance(mActivity).setCourseRefresh(true);
                            }
                            PayStateActivity.start(mActivity, teacherId);
                            mActivity.finish();
                        } else {
                            requestPayInfo();
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), message);
                        closeLoadingDialog();
                        LogUtils.debug("创建订单失败");
                    }
                });

            } else {
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "购买数量必须大于0");
            }
        } else {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
        }
    }

    /**
     * 请求支付信息
     */
    private void requestPayInfo() {
        if (payParams.getPayType().equals(PAY_TYPE_WECHAT)) {
            // 校验微信是否安装
            if (!UMShareAPI.get(mActivity).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "您未安装微信客户端");
                return;
            }
        }
        showLoadingDialog();

        OrderManager.getInstance(mActivity).payCourseOrder(payParams, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                LogUtils.debug("请求支付信息成功");
                payOrder = OrderManager.getInstance(mActivity).getPayInfo();
                if (payOrder != null && payOrder.isStatus()) {
                    if (payOrder.getPayType().equals(PAY_TYPE_ALIPAY)) {
                        startAlipayPay();
                    } else if (payOrder.getPayType().equals(PAY_TYPE_WECHAT)) {
                        startWechatPay();
                    }
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                LogUtils.debug("请求支付信息失败");
                closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), message);
            }
        });
    }


    /**
     * Same steps as the OrderManager onStart path, without the delay: set the refresh flag by
     * modelType, open PayStateActivity with teacherId, finish.
     */
    @Override
    protected void onPaySuccess() {
        super.onPaySuccess();
        // 支付成功
        if (modelType.equals("2")) {// 资料刷新
            CourseManager.getInstance(mActivity).setDataRefresh(true);
        } else {// 课程刷新
            CourseManager.getInstance(mActivity).setCourseRefresh(true);
        }
        PayStateActivity.start(mActivity, teacherId);
        mActivity.finish();
    }

    @Override
    protected void onPayFailed() {
        super.onPayFailed();
        // 支付失败
        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "支付失败");
    }

    @Override
    protected void onPayCancelled() {
        super.onPayCancelled();
        // 取消支付
        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "取消支付");
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    protected void onPayPending() {
        super.onPayPending();
    }

    /**
     * Locks every input before the request, whether or not there is a network, since an existing
     * order cannot be edited here. Without a network it only toasts, and the fields stay empty.
     */
    private void loadOrderDetail() {
        {
            increaseButton.setEnabled(false);
            reduceButton.setEnabled(false);
            consigneeEdit.setEnabled(false);
            consigneeEdit.setFocusable(false);
            consigneeEdit.setFocusableInTouchMode(false);
            contactEdit.setEnabled(false);
            contactEdit.setFocusable(false);
            contactEdit.setFocusableInTouchMode(false);
            areaEdit.setEnabled(false);
            addressEdit.setEnabled(false);
            addressEdit.setFocusable(false);
            addressEdit.setFocusableInTouchMode(false);
        }
        // The detail request needs only the order number saved in init.
        OrderDetailRequest detailRequest = new OrderDetailRequest();
        detailRequest.orderNo = orderNo;
        if (NetworkUtils.isConnected(mActivity)) {
            showLoadingDialog();
            OrderManager.getInstance(mActivity).loadCourseOrderDetail(detailRequest, new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    LogUtils.debug("获取课程订单详情成功");
                    closeLoadingDialog();
                    CourseOrderDetail orderDetail = OrderManager.getInstance(mActivity).getCourseOrderDetail();
                    OrderAddress orderAddress = OrderManager.getInstance(mActivity).getOrderAddress();
                    fillOrderDetail(orderDetail, orderAddress);
                }

                @Override
                public void onReqFailed(int code, String message) {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), message);
                    LogUtils.debug("获取课程订单详情失败");
                    closeLoadingDialog();
                }
            });
        } else {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
        }
    }

    /**
     * Either argument may be null, and each is filled in separately. The total here is the order
     * price from the server, not unit price times quantity. teacherId is overwritten so the
     * success page gets this order's teacher.
     */
    private void fillOrderDetail(CourseOrderDetail orderDetail, OrderAddress orderAddress) {
        if (orderDetail != null) {
            // Same rule as in initCourseInfo, but applied to the order's course price.
            isFree = !(0d < orderDetail.getCoursePrice().doubleValue());
            courseNameText.setText("课程名称：" + orderDetail.getCourseName());
            if (modelType.equals("2")) {
                unitPriceLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                teacherText.setVisibility(View.GONE);
            } else {
                unitPriceLayout.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.VISIBLE);
                teacherText.setVisibility(View.VISIBLE);
                unitPriceText.setText(MoneyFormatUtils.format(orderDetail.getCoursePrice().doubleValue(), 2));
                if (orderDetail.getCourseTime() > 0)
                    classHourText.setText(String.format("/%s分钟", orderDetail.getCourseTime() / 60));
                // Shows the stored count; the buttons are already disabled, so it cannot change.
                quantityText.setText(orderDetail.getProductNum() + "");
            }
            if (isFree) {
                moneyIcon.setVisibility(View.GONE);
                moneyText.setText("免费");
            } else {
                moneyIcon.setVisibility(View.VISIBLE);
                moneyText.setText(MoneyFormatUtils.format(orderDetail.getOrderPrice().doubleValue(), 2));
            }
            teacherText.setText("授课学长：" + orderDetail.getTeacherName());
            teacherId = orderDetail.getTeacherId();
        }

        if (orderAddress != null) {
            consigneeEdit.setText(orderAddress.getUserName());
            contactEdit.setText(orderAddress.getUserPhone());
            // Joins the three region names with spaces, matching the format the picker writes in
            // course mode.
            areaEdit.setText(orderAddress.getProvinceName() + " " + orderAddress.getCityName() + " " + orderAddress.getCountyName());
            addressEdit.setText(orderAddress.getAddress());
        }
    }

    /**
     * Clearing the listener stops the shared OrderManager from calling back into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderManager.getInstance(this).clearListener();
    }
}
