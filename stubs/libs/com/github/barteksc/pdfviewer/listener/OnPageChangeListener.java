/*
 * Stand-in for android-pdf-viewer's OnPageChangeListener (com.github.barteksc.pdfviewer), which
 * no registry serves: told the current page (from 0) and the page count.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
