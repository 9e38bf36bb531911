package com.peldenix.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.peldenix.lib.base.BaseFragment;

import java.util.List;

/**
 * 带标题的Fragment翻页适配器, getItem返回列表中的实例, 并记录当前显示的页面.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<? extends Fragment> fragments;
    private Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null || position >= titles.length ? null : titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /** 当前页面 (不是BaseFragment时为null) */
    public BaseFragment getCurrentFragment() {
        return currentFragment instanceof BaseFragment ? (BaseFragment) currentFragment : null;
    }
}
