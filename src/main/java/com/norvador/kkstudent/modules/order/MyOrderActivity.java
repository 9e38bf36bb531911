/*
 * Hosts two order lists, course orders and data orders, as pages of a ViewPager fed by a
 * TabPagerAdapter, with a RadioGroup of tabs above it. Checking a tab moves the pager and swiping
 * a page checks the matching tab, so the two stay in step. refresh reloads only the page currently
 * shown.
 */
package com.norvador.kkstudent.modules.order;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.order.orderlist.CourseOrderFragment;
import com.norvador.kkstudent.modules.order.orderlist.DataOrderFragment;
import com.peldenix.lib.adapter.TabPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Describe：我的订单页
 */
public class MyOrderActivity extends BaseActivity {

    // Toolbar
    private Toolbar toolbar;

    // 标签组
    private RadioGroup tabGroup;

    // ViewPager
    private ViewPager viewPager;

    // Fragment适配器
    private TabPagerAdapter pagerAdapter;

    // 标题
    private final String[] titles = {"课程订单", "资料订单"};

    @Override
    protected int getContentLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.my_order_toolbar);
        tabGroup = (RadioGroup) findViewById(R.id.my_order_gp);
        viewPager = (ViewPager) findViewById(R.id.my_order_vp);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        CourseOrderFragment courseFragment = new CourseOrderFragment();
        DataOrderFragment dataFragment = new DataOrderFragment();

        // Fragment order must match titles and the tab indices used below: page 0 is course orders
        // and page 1 is data orders.
        List<Fragment> fragments = Arrays.asList(new Fragment[]{courseFragment, dataFragment});
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.my_order_desc_rb:
                        // 课程订单
                        viewPager.setCurrentItem(0, true);
                        break;

                    case R.id.my_order_plan_rb:
                        // 资料订单
                        viewPager.setCurrentItem(1, true);
                        break;

                    default:
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the tab radio buttons being tabGroup's direct children in page order.
                // Checking one fires the group listener, which asks the pager for the page it
                // already shows.
                RadioButton radioButton = (RadioButton) tabGroup.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Asks the adapter for the visible fragment and calls its onRetry; the other tab is not
     * reloaded. pagerAdapter exists only after init has run.
     */
    public void refresh() {
        pagerAdapter.getCurrentFragment().onRetry();
    }
}
