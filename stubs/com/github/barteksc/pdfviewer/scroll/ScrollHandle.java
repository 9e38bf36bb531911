// Stand-in for barteksc pdf viewer (scroll.ScrollHandle): the page indicator at the side of the view.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle extends a_2 {
}
