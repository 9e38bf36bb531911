/*
 * Shows a four-page onboarding pager and keeps a row of radio-button page indicators in step with
 * the page on screen. The overrides bind the views, build the pager adapter and register a
 * page-change listener. findViewById must run before init and setListener, since both use the
 * bound fields. The end page hides the indicator row, and the third page shows it again when the
 * user swipes back.
 */
package com.norvador.kkstudent.modules.guide;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.guide.adapter.GuidePagerAdapter;
import com.norvador.kkstudent.modules.guide.fragment.GuideEndFragment;
import com.norvador.kkstudent.modules.guide.fragment.GuideFirstFragment;
import com.norvador.kkstudent.modules.guide.fragment.GuideSecondFragment;
import com.norvador.kkstudent.modules.guide.fragment.GuideThirdFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager pager;

    private RadioGroup radioGroup;


    @Override
    protected void findViewById() {
        pager = (ViewPager) findViewById(R.id.guide_vp);
        radioGroup = (RadioGroup) findViewById(R.id.guide_rg);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white,true);


        GuideFirstFragment firstFragment = new GuideFirstFragment();
        GuideSecondFragment secondFragment = new GuideSecondFragment();
        GuideThirdFragment thirdFragment = new GuideThirdFragment();
        GuideEndFragment endFragment = new GuideEndFragment();

        // List order fixes page order: indexes 0 to 3 map to the first, second, third and end
        // fragments, and the cases in onPageSelected rely on exactly this order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(endFragment);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setListener() {
        // Only selection matters here; the scroll callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the matching button moves the indicator; a position outside 0 to 3
                // matches no case and changes nothing.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.guide_one_rb);
                        break;
                    case 1:
                        radioGroup.check(R.id.guide_two_rb);
                        break;
                    case 2:
                        radioGroup.check(R.id.guide_three_rb);
                        // Swiping back from the end page lands here, so the row hidden on page 3
                        // is made visible again.
                        radioGroup.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        radioGroup.check(R.id.guide_four_rb);
                        // INVISIBLE rather than GONE keeps the row's space in the layout while
                        // hiding it on the last page.
                        radioGroup.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_guide;
    }
}
