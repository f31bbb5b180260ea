// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), not the real library: no
// registry serves it here. Only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
