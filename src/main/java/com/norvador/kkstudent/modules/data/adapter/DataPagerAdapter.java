/*
 * Supplies a two-page fragment pager and remembers which page is currently shown. getItem builds a
 * describe fragment for position 0 and a list fragment for every other position. The page count
 * and the titles both come from the titles array, and setPrimaryItem records the shown object so
 * callers can fetch it later through getCurrentFragment.
 */
package com.norvador.kkstudent.modules.data.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvador.kkstudent.modules.data.fragment.DataDescribeFragment;
import com.norvador.kkstudent.modules.data.fragment.DataListFragment;
import com.peldenix.lib.pager.PagerItem;

public class DataPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length fixes the page count, so adding a title adds a page that getItem fills with a
     * list fragment.
     */
    private String[] titles = {"详情", "清单"};
    private PagerItem currentFragment;

    public DataPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DataDescribeFragment();
        } else {
            return new DataListFragment();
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
        // The cast relies on each page object implementing PagerItem, which both fragments
        // returned by getItem do.
        currentFragment = (PagerItem) object;
    }

    public PagerItem getCurrentFragment() {
        return currentFragment;
    }

}
