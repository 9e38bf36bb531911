// Stand-in for barteksc pdf viewer: ScrollHandle under its obfuscated name.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface a_2 {
    /** Places the handle on the view once a document is loaded. */
    void setupLayout(PDFView pdfView);

    /** Shows the current page number (1-based). */
    void setPageNum(int pageNum);
}
