// Stand-in for barteksc pdf viewer (scroll.DefaultScrollHandle): a small box at the right (left when inverted) of the PDF view showing the
// current page number in its text view (protected field a).
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {
    /** the page number text */
    protected TextView a;
    private boolean inverted;

    public DefaultScrollHandle(Context context) {
        super(context);
        a = new TextView(context);
        a.setTextColor(Color.BLACK);
        a.setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
    }

    public DefaultScrollHandle(Context context, boolean inverted) {
        this(context);
        this.inverted = inverted;
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        addView(a, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(inverted ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        pdfView.addView(this, lp);
    }

    @Override
    public void setPageNum(int pageNum) {
        a.setText(String.valueOf(pageNum));
    }
}
