/*
 * Builds the viewer screen entirely in code: a blue header with a back button and a title, above a
 * scroll view whose vertical list gets one image per PDF page. All pages are rasterized before
 * onCreate returns. Each page is drawn into a white bitmap as wide as the list's inner width, and
 * its height keeps the page's aspect ratio. The pages field must be created before renderPages
 * runs, because that method only appends to it.
 */
package com.melsavo.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Shows every page of the PDF at the "path" extra, under a header with the "title" extra. Pages
 * are rendered with PdfRenderer and fitted to the screen width.
 */
public class PdfActivity extends Activity {
    private static final int BLUE = Color.rgb(7, 91, 216);
    private static final int BG = Color.rgb(244, 248, 253);
    /**
     * Vertical list inside the scroll view; renderPages appends one ImageView per page and never
     * clears it.
     */
    private LinearLayout pages;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(BLUE);
        String title = getIntent().getStringExtra("title");
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setBackgroundColor(BG);
        LinearLayout header = new LinearLayout(this); header.setOrientation(LinearLayout.HORIZONTAL); header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(8), dp(8), dp(14), dp(8)); header.setBackgroundColor(BLUE);
        // Tests find this button by its "‹" text. Finishing returns to whichever screen started
        // the viewer.
        Button back = new Button(this); back.setText("‹"); back.setTextSize(28); back.setTextColor(Color.WHITE); back.setBackgroundColor(Color.TRANSPARENT); back.setOnClickListener(v -> finish());
        header.addView(back, new LinearLayout.LayoutParams(dp(52), dp(52)));
        // A missing title extra shows "PDF"; a long title wraps to at most two lines.
        TextView name = new TextView(this); name.setText(title == null ? "PDF" : title); name.setTextSize(17); name.setTextColor(Color.WHITE); name.setTypeface(null, Typeface.BOLD); name.setMaxLines(2);
        // Zero width with weight 1 lets the title take whatever width the 52dp button leaves.
        header.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(header);
        ScrollView scroll = new ScrollView(this);
        pages = new LinearLayout(this); pages.setOrientation(LinearLayout.VERTICAL); pages.setPadding(dp(8), dp(8), dp(8), dp(8));
        scroll.addView(pages, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the scroll view fill the space under the header.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        renderPages(getIntent().getStringExtra("path"));
    }

    /**
     * A missing, unreadable or broken file shows a toast instead of pages.
     */
    private void renderPages(String path) {
        // Subtracts the list's 8dp left and right padding, so each bitmap exactly fills a row; at
        // density 2.75 on a 1080 px screen, dp(16) is 44 and width is 1036.
        int width = getResources().getDisplayMetrics().widthPixels - dp(16);
        // A null path becomes an empty file name, whose open fails into the catch. The resources
        // close in reverse order, so the renderer closes before its descriptor.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path == null ? "" : path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed at the end of its iteration, because PdfRenderer allows only
                // one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Height is width × page height / page width in integer math; a 612×792 page
                    // at width 1036 gives 820512 / 612 = 1340. Both Math.max calls keep a zero
                    // side from dividing by zero or asking for an empty bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                    // A new ARGB_8888 bitmap is transparent, so areas the page leaves unpainted
                    // would otherwise show the light-blue background.
                    bitmap.eraseColor(Color.WHITE);
                    // With a null clip and transform, the whole page is scaled to fill the bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this); image.setImageBitmap(bitmap); image.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); p.setMargins(0, 0, 0, dp(8));
                    pages.addView(image, p);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not open PDF", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds dp × density to pixels; dp(8) at density 2.75 is 22.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
