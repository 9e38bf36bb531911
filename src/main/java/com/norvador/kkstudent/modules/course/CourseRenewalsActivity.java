/*
 * Course renewal screen that binds the course, teacher, price and quantity views and wires their
 * clicks. The toolbar's navigation button goes back, and the reduce and increase buttons change a
 * quantity that exists only as the text of quantityView.
 */
package com.norvador.kkstudent.modules.course;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;

/**
 * 课程续报页面
 */
public class CourseRenewalsActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView nameView; //课程名称
    private TextView limitView; //报名限制
    private TextView enrollView; //报名
    private CircleImageView headView; //老师头像
    private TextView teacherNameView; //老师姓名
    private TextView genderView; //老师性别
    private TextView collegeView; //学校
    private TextView majorView; //专业
    private TextView unitPriceView; //课时单价
    private TextView classHourView; //课时数
    private ImageView reduceView; //减
    private TextView quantityView; //数量
    private ImageView increaseView; //加
    private TextView confirmView; //续报确认
    private TextView moneyView; //续报金额

    /**
     * All of these ids must exist in the activity_course_renewals layout, since setListener uses
     * several of the views without null checks.
     */
    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.course_ren_toolbar);
        nameView = findViewById(R.id.course_ren_name);
        limitView = findViewById(R.id.course_ren_limit_tv);
        enrollView = findViewById(R.id.course_ren_baoming_tv);
        headView = findViewById(R.id.course_ren_head);
        teacherNameView = findViewById(R.id.course_ren_teacher_name);
        genderView = findViewById(R.id.course_ren_gender);
        collegeView = findViewById(R.id.course_ren_college);
        majorView = findViewById(R.id.course_ren_major);
        unitPriceView = findViewById(R.id.course_ren_unit_price);
        classHourView = findViewById(R.id.course_ren_class_hour);
        reduceView = findViewById(R.id.course_ren_reduce);
        quantityView = findViewById(R.id.course_ren_quantity);
        increaseView = findViewById(R.id.course_ren_increase);
        confirmView = findViewById(R.id.course_ren_confirm);
        moneyView = findViewById(R.id.course_ren_money);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
    }

    @Override
    protected void setListener() {
        // The toolbar's navigation icon acts like the system Back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reduceView.setOnClickListener(this);
        increaseView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click parses the quantity from the text view, so the text must always hold a plain
        // integer.
        switch (v.getId()){
            case R.id.course_ren_reduce:
                int num = Integer.parseInt(quantityView.getText().toString());
                // Reduce stops at zero; for example "3" becomes "2", while "0" stays "0".
                if (num>0) {
                    quantityView.setText((num-1)+"");
                }
                break;
            case R.id.course_ren_increase:
                // Increase has no upper limit; for example "2" becomes "3".
                num = Integer.parseInt(quantityView.getText().toString());
                quantityView.setText((num+1)+"");
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_course_renewals;
    }
}
