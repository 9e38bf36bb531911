/*
 * Supplies a two-page pager for a course detail screen: the course description at position 0 and
 * evaluations at any other position. Page titles and the page count both come from the titles
 * array. setPrimaryItem records the fragment now in front so callers can fetch it through
 * getCurrentFragment.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvador.kkstudent.modules.course.fragment.CourseDescribeFragment;
import com.norvador.kkstudent.modules.course.fragment.CourseEvaluateFragment;
import com.peldenix.lib.base.BaseFragment;

public class CourseDetailPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[]{"课程描述", "课程评价"};
    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    private BaseFragment currentFragment;

    public CourseDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CourseDescribeFragment();
        } else {
            return new CourseEvaluateFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast requires every page fragment to be a BaseFragment.
        currentFragment = (BaseFragment) object;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
