/*
 * Lists the PDF files kept in the app's private "pdfs" folder, newest first, and lets the user
 * open each one in PdfActivity or delete it. onCreate builds the fixed frame once, a header above
 * a scrolling container, and renderDownloads then clears and refills that container from the
 * folder. onResume repeats the refill, so files added or removed elsewhere appear when the screen
 * returns. The list field links these steps and must exist before any rendering. The small helpers
 * at the end build every styled view in code, with sizes given in dp.
 */
package com.melsavo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DownloadsActivity extends Activity {
    private static final int BLUE = Color.rgb(7, 91, 216);
    private static final int BG = Color.rgb(244, 248, 253);
    private static final int TEXT = Color.rgb(16, 35, 63);
    private static final int MUTED = Color.rgb(103, 123, 146);
    private static final int BORDER = Color.rgb(222, 233, 244);
    /**
     * Assigned in buildUi and refilled by renderDownloads; it is still null if onResume runs
     * before buildUi, which is why onResume checks it.
     */
    private LinearLayout list;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(BLUE);
        getWindow().setNavigationBarColor(Color.WHITE);
        // The light navigation bar flag draws dark icons on the white bar; it is applied only on
        // Android O or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        buildUi();
        renderDownloads();
    }

    @Override protected void onResume() { super.onResume(); if (list != null) renderDownloads(); }

    private void buildUi() {
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setBackgroundColor(BG);
        LinearLayout header = new LinearLayout(this); header.setOrientation(LinearLayout.HORIZONTAL); header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(8), dp(8), dp(14), dp(8)); header.setBackgroundColor(BLUE);
        // The back arrow simply closes this screen with finish.
        Button back = button("‹", Color.TRANSPARENT, Color.WHITE); back.setTextSize(28); back.setOnClickListener(v -> finish());
        header.addView(back, new LinearLayout.LayoutParams(dp(52), dp(52)));
        LinearLayout titles = new LinearLayout(this); titles.setOrientation(LinearLayout.VERTICAL);
        titles.addView(tv("My Downloads", 19, Color.WHITE, true));
        titles.addView(tv("PDFs saved privately inside Smart DK Classes", 11, Color.rgb(225, 239, 255), false));
        // Zero width with weight 1 lets the title block take all the header width left after the
        // back button.
        header.addView(titles, new LinearLayout.LayoutParams(0, dp(52), 1));
        root.addView(header);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this); list.setOrientation(LinearLayout.VERTICAL); list.setPadding(0, dp(6), 0, dp(18));
        scroll.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the scroll area fill the screen below the header.
        root.addView(scroll, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void renderDownloads() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        list.removeAllViews();
        File dir = new File(getFilesDir(), "pdfs");
        // The filter matches ".pdf" in any case. listFiles returns null when the folder is missing
        // or cannot be read, and that case shows the same empty message as an empty folder.
        File[] files = dir.listFiles((d, name) -> name.toLowerCase(Locale.ROOT).endsWith(".pdf"));
        if (files == null || files.length == 0) { addEmpty("No downloaded PDF yet. Use the Download button on any PDF to keep it here for offline reading."); return; }
        // Sorted by last-modified time in descending order, so the newest file comes first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (File file : files) list.addView(downloadRow(file));
    }

    private View downloadRow(File file) {
        LinearLayout row = card();
        row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER_VERTICAL); row.setPadding(dp(12), dp(10), dp(12), dp(10));
        TextView icon = tv("📄", 24, BLUE, true); icon.setGravity(Gravity.CENTER); row.addView(icon, new LinearLayout.LayoutParams(dp(44), dp(56)));
        LinearLayout body = new LinearLayout(this); body.setOrientation(LinearLayout.VERTICAL); body.setPadding(dp(6), 0, dp(6), 0);
        TextView name = tv(displayName(file.getName()), 14, TEXT, true); name.setMaxLines(2); body.addView(name);
        // The subtitle shows size and modification time, with the date formatted in the device's
        // short style.
        body.addView(tv(formatBytes(file.length()) + " • " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(file.lastModified())), 11, MUTED, false));
        row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout actions = new LinearLayout(this); actions.setOrientation(LinearLayout.VERTICAL);
        Button open = button("Open", Color.rgb(232, 244, 255), BLUE); open.setOnClickListener(v -> {
            // The activity receives the absolute file path as "path" and the cleaned display name
            // as "title".
            Intent intent = new Intent(this, PdfActivity.class); intent.putExtra("path", file.getAbsolutePath()); intent.putExtra("title", displayName(file.getName())); startActivity(intent);
        });
        actions.addView(open, new LinearLayout.LayoutParams(dp(78), dp(38)));
        View gap = new View(this); actions.addView(gap, new LinearLayout.LayoutParams(1, dp(5)));
        Button delete = button("Delete", Color.rgb(255, 238, 241), Color.rgb(194, 44, 70)); delete.setOnClickListener(v -> confirmDelete(file));
        actions.addView(delete, new LinearLayout.LayoutParams(dp(78), dp(38)));
        row.addView(actions);
        return row;
    }

    // Stored file names may carry a prefix before "__"; only the part after it is shown.
    private String displayName(String name) {
        // Only the first "__" counts: "12__Algebra Notes.pdf" becomes "Algebra Notes".
        int marker = name.indexOf("__");
        if (marker >= 0) name = name.substring(marker + 2);
        // The extension check ignores case, so "Test.PDF" loses its last four characters and shows
        // as "Test".
        return name.toLowerCase(Locale.ROOT).endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
    }

    private String formatBytes(long bytes) {
        // Units step at 1024: 900 gives "900 B", 1536 gives "1.5 KB", and 5242880 gives "5.0 MB".
        // The default locale may use a comma as the decimal separator.
        if (bytes < 1024) return bytes + " B";
        double kb = bytes / 1024.0;
        if (kb < 1024) return String.format(Locale.getDefault(), "%.1f KB", kb);
        return String.format(Locale.getDefault(), "%.1f MB", kb / 1024.0);
    }

    private void confirmDelete(File file) {
        new AlertDialog.Builder(this).setTitle("Delete PDF?").setMessage("This removes the offline copy from Smart DK Classes.")
                .setPositiveButton("Delete", (d, i) -> { if (file.delete()) { Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show(); renderDownloads(); } else Toast.makeText(this, "Could not delete file", Toast.LENGTH_SHORT).show(); })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Shows the centred message inside a single card that matches the row styling.
     */
    private void addEmpty(String text) { LinearLayout card = card(); TextView tv = tv(text, 13, MUTED, false); tv.setGravity(Gravity.CENTER); tv.setPadding(dp(14), dp(22), dp(14), dp(22)); card.addView(tv); list.addView(card); }
    /**
     * Only the top margin separates stacked cards.
     */
    private LinearLayout card() { LinearLayout l = new LinearLayout(this); l.setBackground(round(Color.WHITE, 14, BORDER, 1)); LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); p.setMargins(dp(14), dp(8), dp(14), 0); l.setLayoutParams(p); l.setElevation(dp(2)); return l; }
    /**
     * Passing a stroke width of 0 gives buttons a rounded 10dp fill with no border.
     */
    private Button button(String text, int bg, int fg) { Button b = new Button(this); b.setText(text); b.setTextColor(fg); b.setTextSize(12); b.setAllCaps(false); b.setTypeface(null, Typeface.BOLD); b.setBackground(round(bg, 10, 0, 0)); return b; }
    private TextView tv(String s, int sp, int color, boolean bold) { TextView v = new TextView(this); v.setText(s); v.setTextSize(sp); v.setTextColor(color); if (bold) v.setTypeface(null, Typeface.BOLD); return v; }
    /**
     * A border is added only when strokeDp is positive, and the radius is converted from dp like
     * the stroke.
     */
    private GradientDrawable round(int bg, int radius, int strokeColor, int strokeDp) { GradientDrawable d = new GradientDrawable(); d.setColor(bg); d.setCornerRadius(dp(radius)); if (strokeDp > 0) d.setStroke(dp(strokeDp), strokeColor); return d; }
    /**
     * Converts dp to pixels with rounding: at density 2.75, 14dp is 38.5 and becomes 39 px.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
