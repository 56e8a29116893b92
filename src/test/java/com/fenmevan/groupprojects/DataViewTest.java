/*
 * Runs DataView on portal items and checks what it does with each downloaded file: PDFs go to the
 * bundled pdf.js viewer, Office files to an ACTION_VIEW intent through the FileProvider, other
 * types are refused, and failures or leaving early end without an opened file. Each test signs in
 * first and empties the download folder so an earlier run can't satisfy its checks.
 */
package com.fenmevan.groupprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** DataView downloads the item's document into /sdcard/.Documents and opens it. */
@RunWith(RobolectricTestRunner.class)
public class DataViewTest {
    /**
     * The list title fills %s and the item id fills %d, giving the File endpoint of that item.
     */
    private static final String FILE = "https://www.prod.portal.example/sites/gpc/_api/Web/Lists/GetByTitle('%s')/Items(%d)/File";

    @Before
    public void signIn() throws Exception {
        Portal.signIn();
        // listFiles returns null when the folder doesn't exist yet, hence the empty-array
        // fallback.
        File[] old = new File("/sdcard/.Documents").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    private ActivityController<DataView> start(String list, int id) {
        Intent intent = new Intent().putExtra("Title", "Document").putExtra("FileURL", String.format(FILE, list, id));
        return Robolectric.buildActivity(DataView.class, intent);
    }

    private DataView open(String list, int id) {
        return start(list, id).setup().get();
    }

    @Test
    public void aPdfIsDownloadedAndShownInTheViewer() throws Exception {
        DataView view = open("StandardizedContracts", 1);
        // The download isn't done when setup returns, so the test idles until the WebView has been
        // given a URL.
        Portal.idleUntil(() -> shadowOf(view.webView).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=file:////sdcard/.Documents/EPC_Contract.pdf",
                shadowOf(view.webView).getLastLoadedUrl());
        // A real PDF starts with the %PDF signature, which shows that the document bytes were
        // written and not an error page.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File("/sdcard/.Documents/EPC_Contract.pdf").toPath())).startsWith("%PDF"));
        // open throws if the asset is missing, so these two lines check that the viewer ships with
        // the app.
        view.getAssets().open("pdfjs/web/viewer.html").close();
        view.getAssets().open("pdfjs/build/pdf.js").close();
    }

    @Test
    public void officeDocumentsOpenThroughTheFileProvider() throws Exception {
        // Each case gives the list title, the item id, the expected file name and the MIME type
        // the intent must carry.
        Object[][] cases = {
                {"TemplatesAndStandards", 1, "Charter_Template.docx", "application/msword"},
                {"TemplatesAndStandards", 2, "Risk_Register.xlsx", "application/vnd.ms-excel"},
                {"SubjectPresentations", 1, "Planning_Basics.pptx", "application/vnd.ms-powerpoint"},
        };
        for (Object[] c : cases) {
            DataView view = open((String) c[0], (Integer) c[1]);
            Intent[] started = new Intent[1];
            Portal.idleUntil(() -> (started[0] = shadowOf(view).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals(c[3], started[0].getType());
            // The data URI uses the app's provider authority and the documents path, not a file
            // path.
            assertEquals("content://com.fenmevan.groupprojects.provider/documents/" + c[2], started[0].getData().toString());
            assertTrue(new File("/sdcard/.Documents/" + c[2]).length() > 0);
        }
    }

    @Test
    public void anUnsupportedTypeIsRefused() throws Exception {
        DataView view = open("StandardizedContracts", 2);
        Portal.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect file format.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
        assertFalse(new File("/sdcard/.Documents/Contract_Notes.txt").exists());
    }

    @Test
    public void failuresEndTheLoadingWithAnError() throws Exception {
        DataView view = open("StandardizedContracts", 99);
        Portal.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error.", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be closed, not left showing, after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A download with no answer (the host can't be reached) gives no file to open.
        assertNull(view.getNewResponse("https://offline.portal.example/sites/gpc/StandardizedContracts/EPC_Contract.pdf", "EPC_Contract.pdf"));
    }

    @Test
    public void leavingTheScreenStopsItsDownload() throws Exception {
        // Left at once, before the portal's answer is in.
        DataView view = start("StandardizedContracts", 1).create().destroy().get();
        // Idles the main looper for about two seconds in all (80 passes of 25 ms), so a download
        // that kept running would have time to finish.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(shadowOf(view.webView).getLastLoadedUrl());
        assertFalse(new File("/sdcard/.Documents/EPC_Contract.pdf").exists());
    }
}
