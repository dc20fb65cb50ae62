/*
 * Drives DownloadsActivity under Robolectric: it writes files into filesDir/pdfs, starts the
 * activity, and finds views by their visible text. The static helpers pdf, views, texts and click
 * are shared with PdfActivityTest. Deletes go through the confirmation dialog, and the main looper
 * is idled so the work the dialog posts finishes before any assertion.
 */
package com.melsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
    /**
     * Writes a file of zero bytes with the given size and a last-modified time in milliseconds.
     * Sorting and the size label depend only on these two values.
     */
    static File pdf(String name, int bytes, long modified) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdfs");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[bytes]); }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Collects views depth-first, parents before children, so results follow layout order and a
     * row's name comes just before its details line.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) texts.add(v.getText().toString());
        return texts;
    }

    /**
     * Buttons are TextViews, so this also finds buttons. It clicks the first exact text match and
     * throws AssertionError when none exists.
     */
    static void click(Activity activity, String text) {
        for (TextView v : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) if (v.getText().toString().equals(text)) { v.performClick(); return; }
        throw new AssertionError("no " + text);
    }

    private static boolean empty(DownloadsActivity activity) {
        List<String> texts = texts(activity);
        // Assumes the empty-folder message is the last TextView in the whole tree.
        return texts.get(texts.size() - 1).startsWith("No downloaded PDF yet.");
    }

    /**
     * setup runs create, start and resume, so the list is already built.
     */
    private static DownloadsActivity start() { return Robolectric.buildActivity(DownloadsActivity.class).setup().get(); }

    @Test public void listsPdfsNewestFirstWithNameAndSize() throws Exception {
        // Displayed names drop the leading "number__" and the extension: "2__Physics__Part1.PDF"
        // shows "Physics__Part1". An upper-case .PDF still counts, and the .txt file is skipped.
        pdf("1__Algebra.pdf", 1536, 1_000_000_000L);
        pdf("2__Physics__Part1.PDF", 5, 2_000_000_000L);
        pdf("3__Notes.txt", 5, 3_000_000_000L);
        List<String> texts = texts(start());
        int physics = texts.indexOf("Physics__Part1"), algebra = texts.indexOf("Algebra");
        // The later mtime (2e9 ms) must be listed above the earlier one (1e9 ms).
        assertTrue(physics >= 0 && physics < algebra);
        assertTrue(texts.get(physics + 1).startsWith("5 B • "));
        // 1536 bytes is 1536 / 1024 = 1.5 KB, while 5 bytes stays in plain bytes.
        assertTrue(texts.get(algebra + 1).startsWith("1.5 KB • "));
        assertFalse(texts.toString().contains("Notes"));
    }

    @Test public void emptyFolderShowsMessage() throws Exception {
        assertTrue(empty(start()));
        pdf("a.txt", 1, 1000L);
        // A folder holding only non-PDF files counts as empty too.
        assertTrue(empty(start()));
    }

    @Test public void openStartsViewerWithPathAndTitle() throws Exception {
        File file = pdf("7__Algebra.pdf", 10, 1000L);
        DownloadsActivity activity = start();
        // With one file there is one "Open" button. The started intent must carry the absolute
        // path and the name-derived title.
        click(activity, "Open");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), started.getStringExtra("path"));
        assertEquals("Algebra", started.getStringExtra("title"));
    }

    private static void answer(DownloadsActivity activity, int button) {
        click(activity, "Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete PDF?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Dialog clicks post their work to the main looper; without idling, the toast and rebuilt
        // list would not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void deleteAsksThenRemovesOrKeeps() throws Exception {
        File file = pdf("1__Algebra.pdf", 10, 1000L);
        DownloadsActivity activity = start();
        // The negative button must leave the file alone. The positive one deletes it, toasts, and
        // rebuilds the list to the empty message.
        answer(activity, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(empty(activity));
    }

    @Test public void failedDeleteSaysSo() throws Exception {
        File file = pdf("1__Algebra.pdf", 10, 1000L);
        DownloadsActivity activity = start();
        // Removing the file behind the activity's back makes its delete fail. The row must then
        // stay visible.
        file.delete();
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Could not delete file", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(activity).contains("Algebra"));
    }

    @Test public void backClosesScreen() {
        DownloadsActivity activity = start();
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }

    @Test public void resumeRebuildsList() throws Exception {
        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        // The file appears only after setup, so resume must rescan. Exactly one "Open" shows the
        // old rows were replaced, not appended to.
        pdf("1__Algebra.pdf", 10, 1000L);
        controller.pause().resume();
        assertTrue(texts(controller.get()).contains("Algebra"));
        assertEquals(1, Collections.frequency(texts(controller.get()), "Open"));
    }
}
