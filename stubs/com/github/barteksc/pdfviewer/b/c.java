// Stand-in for barteksc pdf viewer: OnLoadCompleteListener under its obfuscated name (called with the page count).
package com.github.barteksc.pdfviewer.b;

public interface c {
    void a(int nbPages);
}
