// Stand-in for AndroidPdfViewer's ScrollHandle (the page scroll handle; the app passes none).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
