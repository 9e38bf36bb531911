// Stand-in for barteksc pdf viewer (com.github.barteksc.pdfviewer.PDFView). There is no page renderer here: the view
// loads the file's structure (pages from the page tree, document information, outline) on a background thread, shows
// the current page as a blank sheet with its number, turns pages with a vertical fling, and reports load and page
// changes to the configured listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.b.c;
import com.github.barteksc.pdfviewer.b.d;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private PdfDocument document;
    private int currentPage;
    private d pageChangeListener;
    private com.github.barteksc.pdfviewer.scroll.a_2 scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vy) > Math.abs(vx)) jumpTo(currentPage + (vy < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** The configuration of a load (Configurator under its obfuscated name). */
    public abstract static class a_2 {
        /** load */
        public abstract void a();
    }

    public class Configurator extends a_2 {
        private final Uri uri;
        private int defaultPage;
        private d onPageChange;
        private c onLoad;
        private com.github.barteksc.pdfviewer.scroll.a_2 handle;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        /** defaultPage */
        public Configurator a(int page) {
            defaultPage = page;
            return this;
        }

        /** onPageChange */
        public Configurator a(d listener) {
            onPageChange = listener;
            return this;
        }

        /** enableAnnotationRendering: pages aren't rendered here, so there is nothing to switch */
        public Configurator c(boolean enable) {
            return this;
        }

        /** onLoad */
        public Configurator a(c listener) {
            onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return a(scrollHandle);
        }

        /** scrollHandle */
        public Configurator a(com.github.barteksc.pdfviewer.scroll.a_2 scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        @Override
        public void a() {
            final File file = new File(uri.getPath());
            new Thread(() -> {
                try {
                    PdfDocument doc = PdfDocument.open(file);
                    new Handler(Looper.getMainLooper()).post(() -> loaded(doc, this));
                } catch (IOException | RuntimeException e) {
                    Log.e("PDFView", "load error: " + file, e);
                }
            }, "PDFView load").start();
        }
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** fromUri */
    public Configurator a(Uri uri) {
        return fromUri(uri);
    }

    private void loaded(PdfDocument doc, Configurator config) {
        document = doc;
        pageChangeListener = config.onPageChange;
        scrollHandle = config.handle;
        if (scrollHandle != null) scrollHandle.setupLayout(this);
        currentPage = -1;
        if (config.onLoad != null) config.onLoad.a(doc.getPageCount());
        jumpTo(config.defaultPage);
    }

    private void jumpTo(int page) {
        if (document == null) return;
        page = Math.max(0, Math.min(page, document.getPageCount() - 1));
        if (page == currentPage) return;
        currentPage = page;
        if (scrollHandle != null) scrollHandle.setPageNum(page + 1);
        if (pageChangeListener != null) pageChangeListener.a(page, document.getPageCount());
        invalidate();
    }

    public PdfDocument.Meta getDocumentMeta() {
        return document == null ? null : document.getMeta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return document == null ? new ArrayList<PdfDocument.Bookmark>() : document.getBookmarks();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (document == null) return;
        float m = 16 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        canvas.drawRect(m, m, getWidth() - m, getHeight() - m, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText((currentPage + 1) + " / " + document.getPageCount(), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
