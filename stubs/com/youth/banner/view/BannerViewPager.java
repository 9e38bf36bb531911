// Stand-in for youth banner 1.x (com.youth.banner.view.BannerViewPager): the banner's pager.
package com.youth.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class BannerViewPager extends ViewPager {
    public BannerViewPager(Context context) {
        super(context);
    }
}
