// Stand-in for the android-pdf-viewer PDFView (no registry serves it): it renders no PDF content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the loaded file, the current page (0-based, kept within the page count) and the zoom,
 * and draws "page N / M" in place of the page. The page count is the number of "/Type /Page"
 * objects in the file, at least 1.
 */
public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int currentPage;
    private int pageCount = 1;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void zoomWithAnimation(float scale) {
        zoom = scale;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file == null) {
            return;
        }
        paint.setTextSize(16 * getResources().getDisplayMetrics().density * zoom);
        canvas.drawText("page " + (currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    private void load(File file, int page) {
        this.file = file;
        pageCount = countPages(file);
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        zoom = 1f;
        invalidate();
    }

    private static int countPages(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return Math.max(1, count);
        } catch (IOException e) {
            return 1;
        }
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
            PDFView.this.load(file, defaultPage);
        }
    }
}
