package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stand-in for AndroidPdfViewer's PDFView (no reachable registry serves it): the called members only. load() reads
 * the document with PDFBox (served; its renderer draws through the JVM's imaging, as this host runs the app on a
 * JVM) and shows its pages one under the other, scaled to the view's width.
 */
public class PDFView extends View {

    static {
        // PDFBox reports each standard font it replaces with its bundled one: quiet.
        java.util.logging.Logger.getLogger("org.apache.pdfbox").setLevel(java.util.logging.Level.SEVERE);
    }

    private final List<Bitmap> pages = new ArrayList<>();
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** What to open; load() opens it. */
    public class Configurator {
        private final String assetName;
        private final File file;

        Configurator(String assetName, File file) {
            this.assetName = assetName;
            this.file = file;
        }

        public void load() {
            pages.clear();
            pageCount = 0;
            try (PDDocument document = open()) {
                pageCount = document.getNumberOfPages();
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < pageCount; i++) {
                    BufferedImage image = renderer.renderImageWithDPI(i, 96, ImageType.RGB);
                    int w = image.getWidth(), h = image.getHeight();
                    pages.add(Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888));
                }
            } catch (Exception e) {
                Log.e("PDFView", "cannot open the document: " + e);
            }
            requestLayout();
            invalidate();
        }

        private PDDocument open() throws Exception {
            if (file != null) return PDDocument.load(file);
            try (InputStream in = getContext().getAssets().open(assetName)) {
                return PDDocument.load(in);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = 0;
        for (Bitmap page : pages) {
            int height = page.getHeight() * getWidth() / page.getWidth();
            canvas.drawBitmap(page, null, new Rect(0, top, getWidth(), top + height), null);
            top += height;
        }
    }
}
