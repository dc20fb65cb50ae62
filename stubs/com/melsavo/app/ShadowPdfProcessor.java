/*
 * create reads the file once and fills pageSizes; the count and size getters then index that list.
 */
package com.melsavo.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Android's PDF renderer under Robolectric, which has no native PDF library. It
 * shadows the hidden android.graphics.pdf.PdfProcessor that PdfRenderer goes through at SDK 35:
 * it reads the file, counts its page objects and their MediaBox sizes, and paints each page plain
 * white. It draws no page content.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
public class ShadowPdfProcessor {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private final List<int[]> pageSizes = new ArrayList<>();

    @Implementation protected void __constructor__() {}

    /** Refuses what is not a PDF; a page without its own MediaBox takes the first one in the file, else US Letter. */
    @Implementation protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        InputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String text = bytes.toString(StandardCharsets.ISO_8859_1.name());
        if (!text.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
        Matcher any = MEDIA_BOX.matcher(text);
        int[] fallback = any.find() ? size(any) : new int[] {612, 792};
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int start = Math.max(0, text.lastIndexOf(" obj", page.start()));
            int end = text.indexOf("endobj", page.end());
            Matcher box = MEDIA_BOX.matcher(text).region(start, end < 0 ? text.length() : end);
            pageSizes.add(box.find() ? size(box) : fallback);
        }
    }

    private static int[] size(Matcher box) {
        double x0 = Double.parseDouble(box.group(1)), y0 = Double.parseDouble(box.group(2));
        double x1 = Double.parseDouble(box.group(3)), y1 = Double.parseDouble(box.group(4));
        return new int[] {(int) Math.round(Math.abs(x1 - x0)), (int) Math.round(Math.abs(y1 - y0))};
    }

    @Implementation protected int getNumPages() { return pageSizes.size(); }
    @Implementation protected int getPageWidth(int index) { return pageSizes.get(index)[0]; }
    @Implementation protected int getPageHeight(int index) { return pageSizes.get(index)[1]; }

    /**
     * Ignores clip, transform, params and renderFormFields and only paints white, unlike the
     * platform renderer, which draws the page content.
     */
    @Implementation protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation protected void retainPage(int index) {}
    @Implementation protected void releasePage(int index) {}
    @Implementation protected void ensurePdfDestroyed() {}
}
