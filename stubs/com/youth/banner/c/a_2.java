// Stand-in for youth banner 1.x: ABaseTransformer under its obfuscated name, a page transformer that hands each page
// and its position to onTransform.
package com.youth.banner.c;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class a_2 implements ViewPager.PageTransformer {
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
