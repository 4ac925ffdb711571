// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): shows a PDF file's
// pages with Android's PdfRenderer, one page at a time; a horizontal or vertical swipe (as
// configured) turns the page when swiping is on.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {
    private PdfRenderer renderer;
    private int currentPage;
    private boolean swipeEnabled;
    private boolean swipeHorizontal;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!swipeEnabled || renderer == null) {
                    return false;
                }
                float v = swipeHorizontal ? vx : vy;
                jumpTo(v < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    public void jumpTo(int page) {
        if (renderer == null || page < 0 || page >= renderer.getPageCount()) {
            return;
        }
        currentPage = page;
        PdfRenderer.Page p = renderer.openPage(page);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, p.getWidth()), Math.max(1, p.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public class Configurator {
        private final File file;
        private boolean swipe = true;
        private boolean horizontal;
        private int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        /**
         * Double tap does nothing in this stub, whatever is passed; AndroidPdfViewer zooms in on a
         * double tap when it is enabled.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * The password is ignored here, so a protected PDF fails to open and the view is left
         * blank; the library uses the password to open the document.
         */
        public Configurator password(String password) {
            return this;
        }

        /**
         * No scroll handle is ever drawn here; the library shows the given handle beside the
         * pages.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        /**
         * Opens and draws the first page on the calling thread, unlike the library, which decodes
         * the document in the background.
         */
        public void load() {
            swipeEnabled = swipe;
            swipeHorizontal = horizontal;
            try {
                if (renderer != null) {
                    renderer.close();
                }
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                jumpTo(defaultPage);
            } catch (IOException | RuntimeException e) {
                renderer = null;
                setImageDrawable(null);
            }
        }
    }
}
