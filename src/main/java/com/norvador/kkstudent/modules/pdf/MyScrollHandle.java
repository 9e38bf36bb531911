/*
 * A scroll handle that, before each layout, detaches its `a` from whatever ViewGroup currently
 * holds it, so a single instance can be laid out again for every new document load.
 */
package com.norvador.kkstudent.modules.pdf;

import android.content.Context;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

public class MyScrollHandle extends DefaultScrollHandle {

    public MyScrollHandle(Context context, boolean inverted) {
        super(context, inverted);
    }

    public MyScrollHandle(Context context) {
        super(context);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        // PDFActivity hands the same handle instance to each loadPdf call, so this override runs
        // repeatedly on one object and must start from a parent-less state.
        if (a.getParent() != null) {
            ((ViewGroup) a.getParent()).removeView(a);
        }
        super.setupLayout(pdfView);
    }
}
