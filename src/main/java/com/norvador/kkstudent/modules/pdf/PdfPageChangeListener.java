/*
 * Forwards each ViewPager page selection to the PdfJpgActivity it was created with, through
 * selectPage.
 */
package com.norvador.kkstudent.modules.pdf;

import com.peldenix.lib.listener.SimplePageChangeListener;

final class PdfPageChangeListener implements SimplePageChangeListener {

    private final PdfJpgActivity activity;

    PdfPageChangeListener(PdfJpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectPage(position);
    }

}
