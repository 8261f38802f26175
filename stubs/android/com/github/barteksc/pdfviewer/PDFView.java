// Stand-in for the android-pdf-viewer PDFView (no registry serves it): it renders no PDF content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/** Draws the path of the loaded file and "page N" (the 0-based page asked for, plus one) in place of the page. */
public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void zoomWithAnimation(float scale) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file == null) {
            return;
        }
        canvas.drawText(file.getPath() + " page " + (currentPage + 1), getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            currentPage = defaultPage;
            invalidate();
        }
    }
}
