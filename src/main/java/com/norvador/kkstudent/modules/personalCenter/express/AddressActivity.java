/*
 * Form for editing a delivery address, with fields for consignee, contact phone, area and detailed
 * address. It also builds a province/city/district wheel picker from the lljjcoder city library. A
 * picker selection writes the three names into the area field and keeps the chosen district in
 * selectedDistrict. Clicks on the save text and the area field are both dispatched through the
 * single onClick, keyed by view id.
 */
package com.norvador.kkstudent.modules.personalCenter.express;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;

/**
 * desc:编辑收货地址
 */

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar; //自定义导航栏
    private TextView saveView; //保存
    private EditText consigneeEdit,//收货人
            contactEdit,//联系电话
            inAreaEdit,//所在地区
            addressEdit;//详细地址
    private CityPickerView cityPicker;    //城市选择器
    /**
     * Set only by the picker's selection callback, so it is null until the user confirms a choice.
     */
    private DistrictBean selectedDistrict; //当前选定的区县

    @Override
    protected int getContentLayout() {
        return R.layout.activity_address;
    }


    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.address_toolbar);    //获取toolbar
        saveView = (TextView) findViewById(R.id.address_save);  //获取保存
        consigneeEdit = (EditText) findViewById(R.id.address_consignee); //收货人
        contactEdit = (EditText) findViewById(R.id.address_contact); //联系电话
        inAreaEdit = (EditText) findViewById(R.id.address_in_area); //所在地区
        addressEdit = (EditText) findViewById(R.id.address_address); //详细地址
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // The picker is built once here and reused for every selection, together with its
        // listener.
        initCityPicker();
    }

    @Override
    protected void setListener() {
        saveView.setOnClickListener(this);
        inAreaEdit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The ids switched on match the two views registered in setListener; any other view falls
        // through with no effect.
        switch (v.getId()) {
            case R.id.address_save:   //保存
                break;
            case R.id.address_in_area: //所在地区
                break;
        }
    }

    //初始化城市选择器
    private void initCityPicker() {
        // The default wheel positions are 北京 / 北京 / 东城区. Only the province wheel wraps around,
        // seven rows are visible, and onlyShowProvinceAndCity(false) keeps the district wheel.
        cityPicker = new CityPickerView.Builder(mActivity)
                .textSize(15)
                .title("")
                .backgroundPop(R.color.color_text_content)
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#000000")
                .confirTextColor("#ffaa23")
                .cancelTextColor("#ffaa23")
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
                //返回结果
                inAreaEdit.setText(province + " " + city + " " + district);
                selectedDistrict = district;

            }

            @Override
            public void onCancel() {
                //取消
            }
        });
    }
}
