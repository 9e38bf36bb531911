/*
 * Hosts the study center: a RadioGroup of three tabs above a ViewPager holding MaterialFragment,
 * LiveCourseFragment2 and FamousCourseFragment, in that order. Checking a tab moves the pager, and
 * each page change, through PageChangeListener, checks the matching tab, so the two stay in step.
 * currentTab records the wanted page; setCurrentTab may be called before initData, which then
 * applies the stored value. For a logged-in student, choosing the shown tab again or re-showing
 * this fragment calls refreshData on the current page.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.peldenix.lib.adapter.TabPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 中心fragment
 */

public class StudyCenterFragment extends BaseFragment<MainActivity, CourseManager> {
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index into fragments, 0 to 2. checkTab ignores any other value.
     */
    private int currentTab;

    private final String[] titles = new String[]{"真题资料", "1V1直播课", "精品课程"};
    /**
     * The order must match titles and the index mapping in initListener and checkTab: 0 is
     * MaterialFragment, 1 is LiveCourseFragment2, 2 is FamousCourseFragment.
     */
    private final List<Fragment> fragments = Arrays.asList(new MaterialFragment(), new LiveCourseFragment2(), new FamousCourseFragment());

    @Override
    protected void initView(View view) {
        tabGroup = view.findViewById(R.id.fm_study_center_gp);
        viewPager = view.findViewById(R.id.fm_study_center_vp);
    }

    @Override
    protected void initData() {
        setManager(CourseManager.getInstance(getContext()));
        pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        checkTab(currentTab);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when becoming visible, when logged in, and after initData has created the
        // adapter and it reports a current page.
        if (!hidden && StudentSession.getInstance(getContext()).isLoggedIn() && pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().refreshData();
        }
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        // RadioGroup.check fires no change when the id is already checked, so the round trip
        // through onPageSelected and checkTab ends after one pass.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.fm_study_center_all_rb:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.fm_study_center_course_rb:
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.fm_study_center_info_rb:
                    viewPager.setCurrentItem(2,true);
                    break;
            }
        });
    }

    private void checkTab(int position) {
        switch (position) {
            case 0:
                tabGroup.check(R.id.fm_study_center_all_rb);
                break;
            case 1:
                tabGroup.check(R.id.fm_study_center_course_rb);
                break;
            case 2:
                tabGroup.check(R.id.fm_study_center_info_rb);
                break;
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (pagerAdapter != null && StudentSession.getInstance(getContext()).isLoggedIn()) { // 未添加的页面先记下, initData 时切换
            // Choosing the page already shown reloads it through refreshData instead of moving the
            // pager. When not logged in, the value is only stored.
            if (viewPager.getCurrentItem() == this.currentTab) {
                pagerAdapter.getCurrentFragment().refreshData();
            } else {
                viewPager.setCurrentItem(this.currentTab);
                checkTab(this.currentTab);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study;
    }

    /**
     * Called by PageChangeListener, so a swipe also updates the checked tab.
     */
    final void onPageSelected(int position) {
        checkTab(position);
    }
}
