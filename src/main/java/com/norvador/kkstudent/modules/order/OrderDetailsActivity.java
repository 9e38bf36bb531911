/*
 * Runs the order-filling screen, where a course quantity is adjusted and a province, city and
 * district are picked for the address. The BaseActivity hooks split the setup: one binds every
 * view from activity_confirm_pay, one sets the status bar and builds the city picker, and one
 * attaches the listeners. The activity is itself the click listener for the minus, plus, district
 * and confirm views, and one switch routes all four. The purchase quantity is kept only as the
 * text of quantityText and is parsed back to an int on each click. The picker's selection is
 * written into the district field and also kept in the district field of the activity.
 */
package com.norvador.kkstudent.modules.order;

import android.support.v7.widget.Toolbar;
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
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.ToastUtils;

/**
 * 描述：填写订单页面
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    //标题栏
    private Toolbar toolbar;
    //订单信息
    private LinearLayout infoLayout;
    //课程名称
    private TextView courseNameText;
    //单价
    private TextView unitPriceText;
    //课时
    private TextView classHourText;
    //减号
    private ImageView reduceButton;
    //购买数量
    private TextView quantityText;
    //加号
    private ImageView increaseButton;
    //授课老师
    private TextView teacherText;
    //地址信息
    private LinearLayout addressLayout;
    //收货人
    private EditText consigneeEdit;
    //联系方式
    private EditText contactEdit;
    //所在区县
    private EditText inAreaEdit;
    //详细地址
    private EditText addressEdit;
    //支付方式
    private LinearLayout methodLayout;
    //余额
    private CheckBox balanceBox;
    //支付方式单选框布局
    private RadioGroup paymentGroup;
    //第一个支付方式
    private RadioButton payRadio;
    //第二个支付方式
    private RadioButton payRadio2;
    //总金额
    private TextView moneyText;
    //确认支付按钮
    private TextView confirmButton;
    //地址选择器
    private CityPickerView cityPicker;
    //区县信息
    private DistrictBean district;

    /**
     * Every id here must exist in activity_confirm_pay, the layout that getContentLayout returns.
     * Otherwise the field stays null and the listener setup that uses it would throw.
     */
    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.confirm_pay_toolbar);
        infoLayout = findViewById(R.id.confirm_pay_info_ll);
        courseNameText = findViewById(R.id.confirm_pay_course_name);
        unitPriceText = findViewById(R.id.confirm_pay_unit_price);
        classHourText = findViewById(R.id.confirm_pay_class_hour);
        reduceButton = findViewById(R.id.confirm_pay_reduce);
        quantityText = findViewById(R.id.confirm_pay_quantity);
        increaseButton = findViewById(R.id.confirm_pay_increase);
        teacherText = findViewById(R.id.confirm_pay_teacher);
        addressLayout = findViewById(R.id.confirm_pay_address_ll);
        consigneeEdit = findViewById(R.id.confirm_pay_consignee);
        contactEdit = findViewById(R.id.confirm_pay_contact);
        inAreaEdit = findViewById(R.id.confirm_pay_in_area);
        addressEdit = findViewById(R.id.confirm_pay_address);
        methodLayout = findViewById(R.id.confirm_pay_method_ll);
        balanceBox = findViewById(R.id.confirm_pay_balance_rb);
        paymentGroup = findViewById(R.id.confirm_pay_rg);
        payRadio = findViewById(R.id.confirm_pay_rb);
        payRadio2 = findViewById(R.id.confirm_pay_rb2);
        moneyText = findViewById(R.id.confirm_pay_money);
        confirmButton = findViewById(R.id.confirm_pay_confirm);
    }

    /**
     * The city picker is built here, and onClick later calls cityPicker.show() with no null check,
     * so this must have run before the district field can be tapped.
     */
    @Override
    protected void init() {
        //设置状态栏背景色
        setStatusBarColor(R.color.color_white,true);
        //初始化地址选择器
        initCityPicker();
    }

    /**
     * Anonymous listeners handle the toolbar, the balance box and the payment group. The four
     * clickable views share this activity's onClick.
     */
    @Override
    protected void setListener() {
        //左上角返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                onBackPressed();
            }
        });
        //使用余额
        balanceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {  //勾选
                    ToastUtils.show("1111111111111111111111111111111");
                }else {  //取消勾选
                    ToastUtils.show("22222222222222222222222222222222222");
                }
            }
        });
        //支付方式选择
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        //减
        reduceButton.setOnClickListener(this);
        //增
        increaseButton.setOnClickListener(this);
        //所在区县
        inAreaEdit.setOnClickListener(this);
        //确认支付
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four ids share one switch, and each case ends in break so only its own branch runs.
        switch (v.getId()) {
            case R.id.confirm_pay_reduce://减
                //获取购买数量并减1
                int reduceNum = Integer.parseInt(quantityText.getText().toString());
                // The quantity has a floor of 1. At "1" the click is ignored, and at "3" it
                // becomes "2". The text must hold a plain integer, because parseInt throws on
                // anything else.
                if (reduceNum>1) {
                    // The int is turned into a String before setText. TextView.setText(int) would
                    // treat the number as a string resource id.
                    quantityText.setText((reduceNum-1)+"");
                }
                break;
            case R.id.confirm_pay_increase://加
                //获取购买数量并加1
                int addNum = Integer.parseInt(quantityText.getText().toString());
                // There is no upper limit here, so "5" becomes "6" on every tap.
                quantityText.setText((addNum+1)+"");
                break;
            // The district field opens the picker instead of taking typed input. Hiding the soft
            // keyboard first keeps it from covering the picker popup.
            case R.id.confirm_pay_in_area://所在区县
                //隐藏软键盘
                KeyboardUtils.hide(mActivity);
                //显示地址选择器
                cityPicker.show();
                break;
            case R.id.confirm_pay_confirm://确认支付
                break;
        }
    }

    /**
     * 描述：地址选择器的使用
     */
    private void initCityPicker() {
        // The builder preselects Beijing, Beijing and Dongcheng, shows seven rows per wheel and
        // lets only the province wheel scroll in a loop. The colours come from resources or hex
        // strings.
        cityPicker = new CityPickerView.Builder(mActivity)
                .textSize(15) //省市区文字大小
                .title("")  //地址选择器需要填写的标题
                .backgroundPop(R.color.color_text_content) //弹窗区域以外的背景色
                .titleBackgroundColor("#ffffff") //标题栏的背景色
                .titleTextColor("#000000") //标题文字颜色
                .confirTextColor("#ffaa23") //确认文字的颜色
                .cancelTextColor("#ffaa23") //取消文字的颜色
                .province("北京")  //默认展示的省份信息
                .city("北京") //默认城市信息
                .district("东城区") //默认地区信息
                .textColor(R.color.color_text_content_deep) //文字的颜色
                .provinceCyclic(true) //是否显示省份循环滚动
                .cityCyclic(false) //是否显示城市循环滚动
                .districtCyclic(false) //是否显示地区循环滚动
                .visibleItemsCount(7) //每页显示的条目数
                .itemPadding(10) //条目内边距
                .onlyShowProvinceAndCity(false)  //是否仅仅显示省份和城市
                .build();
        //设置地址数据点击事件
        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            // The field text joins the three beans with spaces, so it depends on each bean's
            // toString. Only the district bean is stored on the activity.
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //将地址信息显示在布局中
                inAreaEdit.setText(province + " " + city + " " + district);
                //保存地址信息
                OrderDetailsActivity.this.district = district;
            }

            // Cancelling leaves both the field text and the stored district as they were.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * This layout supplies every id that findViewById looks up.
     */
    @Override
    protected int getContentLayout() {
        return R.layout.activity_confirm_pay;
    }
}
