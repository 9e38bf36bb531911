/*
 * Wraps a PDFView.a_2 object as a Runnable whose run makes the single call a() on it; instances
 * come only from the static factory.
 */
package com.norvador.kkstudent.modules.pdf;

import com.github.barteksc.pdfviewer.PDFView;

final class PdfLoadRunnable implements Runnable {

    private final PDFView.a_2 callback;

    private PdfLoadRunnable(PDFView.a_2 callback) {
        this.callback = callback;
    }

    static Runnable of(PDFView.a_2 callback) {
        return new PdfLoadRunnable(callback);
    }

    @Override
    public void run() {
        callback.a();
    }
}
