/*
 * Stand-in for android-pdf-viewer's OnPageErrorListener (com.github.barteksc.pdfviewer), which
 * no registry serves: told when a page cannot be read.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
