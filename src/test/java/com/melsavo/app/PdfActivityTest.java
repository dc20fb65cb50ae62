/*
 * Opens PdfActivity on a small file written to filesDir and counts its ImageViews as rendered
 * pages. A two-page PDF must show the title and two images, and back must finish the screen. A
 * file that is not a PDF must give the error toast and no images.
 */
package com.melsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    private static PdfActivity open(String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.pdf");
        // ISO-8859-1 maps each character to one byte, so the file holds exactly the text given.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class).putExtra("path", file.getAbsolutePath()).putExtra("title", "Algebra");
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    private static int images(PdfActivity activity) {
        return DownloadsActivityTest.views(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).size();
    }

    @Test public void showsTitleAndEveryPage() throws Exception {
        // Two /Type /Page objects sit under one /Type /Pages node; the parent node must not count
        // as a page, so exactly two images are expected.
        PdfActivity activity = open("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 /MediaBox [0 0 612 792] >> endobj\n"
                + "2 0 obj << /Type /Page /Parent 1 0 R >> endobj\n3 0 obj << /Type /Page /Parent 1 0 R >> endobj\n%%EOF\n");
        assertTrue(DownloadsActivityTest.texts(activity).contains("Algebra"));
        assertEquals(2, images(activity));
        DownloadsActivityTest.click(activity, "‹");
        assertTrue(activity.isFinishing());
    }

    @Test public void fileThatIsNotPdfGivesMessage() throws Exception {
        // Without the PDF header, opening fails, so only the toast appears.
        PdfActivity activity = open("hello");
        assertEquals("Could not open PDF", ShadowToast.getTextOfLatestToast());
        assertEquals(0, images(activity));
    }
}
