package com.peldenix.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** 同 TabPagerAdapter */
public class TabFragmentPagerAdapter extends TabPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
