// Stand-in for barteksc pdf viewer: OnPageChangeListener under its obfuscated name (page index, page count).
package com.github.barteksc.pdfviewer.b;

public interface d {
    void a(int page, int pageCount);
}
