package com.peldenix.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** 不带标题的 TabPagerAdapter */
public class FragmentAdapter extends TabPagerAdapter {

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, null, fragments);
    }
}
