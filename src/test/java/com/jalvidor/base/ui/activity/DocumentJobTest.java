/*
 * Downloads documents from the server and shows them. An office document goes to ShowDocsActivity,
 * whose readerView contains a WebView, and a PDF goes to PdfNoticeActivity. The @Before step
 * grants storage permissions, mounts external storage and gives it free space, so each test starts
 * with room to download. The tests cover a successful download, a missing document, removed
 * storage, and a PDF that is fetched only once. The request counters read before and after show
 * how many downloads actually reached the server.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.jalvidor.ms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import config.ApiConfig;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 60: a document is downloaded from the server and shown: an office document in the
 * TbsReaderView stand-in (ShowDocsActivity), a PDF in ElnPdfView (PdfNoticeActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobTest {

    @Before
    public void storageAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's storage has room (Robolectric's file systems report none by default)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    /**
     * Launches ShowDocsActivity from a freshly signed-in home screen, titled "员工手册", and returns
     * the activity that was started.
     */
    static ShowDocsActivity openDocument(String url) {
        ShowDocsActivity.launcher(AppDriver.signIn(), "员工手册", url);
        return AppDriver.next(ShowDocsActivity.class);
    }

    @Test
    public void documentIsDownloadedAndShownInTheReader() throws Exception {
        ShowDocsActivity docs = openDocument(ApiConfig.CDN_HOST + "docs/employee-handbook.txt");
        assertEquals("员工手册", docs.titleText.getText().toString());
        // The document is shown by loading it into the WebView found inside readerView. Its last
        // loaded URL is what the test follows.
        android.webkit.WebView reader = AppDriver.find(docs.readerView, android.webkit.WebView.class);
        String shown = AppDriver.await(() -> shadowOf(reader).getLastLoadedUrl(), "the document in the reader");
        // The loaded URL points at the local copy. Reading that file as UTF-8 proves the bytes
        // were saved, not just that a URL was passed on.
        String text = new String(Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("员工手册") && text.contains("40 学时"));
    }

    @Test
    public void documentTheServerDoesNotHaveIsReportedAsAFailedDownload() {
        ShowDocsActivity docs = openDocument(ApiConfig.CDN_HOST + "docs/missing.docx");
        AppDriver.await(() -> ShadowToast.showedToast("下载失败，请重试") ? true : null, "the failure toast");
        // A failed download shows the retry toast and never loads anything into the reader.
        assertEquals(null, shadowOf(AppDriver.find(docs.readerView, android.webkit.WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void withoutStorageNothingIsDownloaded() {
        // With storage reported as removed, the toast appears and the request counter for the file
        // does not move, so nothing is fetched.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        long before = AppDriver.requests("cdn/docs/employee-handbook.txt");
        openDocument(ApiConfig.CDN_HOST + "docs/employee-handbook.txt");
        assertEquals("未检测到存储卡，无法下载文件", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.requests("cdn/docs/employee-handbook.txt"));
    }

    @Test
    public void pdfNoticeIsDownloadedOnceIntoTheNoticesCache() throws Exception {
        String url = ApiConfig.CDN_HOST + "docs/training-notice.pdf";
        long before = AppDriver.requests("cdn/docs/training-notice.pdf");
        PdfNoticeActivity.launch(AppDriver.signIn(), "培训通知", url, "n1");
        PdfNoticeActivity notice = AppDriver.next(PdfNoticeActivity.class);
        assertEquals("培训通知", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // getPdfSavePath maps the URL to a file in the notices cache. The test compares it with
        // the server's copy of the same file.
        File saved = new File(notice.getPdfSavePath(url));
        byte[] served = Files.readAllBytes(new File("stubs/server/data/GET/cdn/docs/training-notice.pdf").toPath());
        // Waiting for equal length avoids reading the file while it is still being written. The
        // byte comparison that follows checks the content.
        AppDriver.await(() -> saved.length() == served.length ? true : null, "the downloaded PDF");
        assertTrue(Arrays.equals(served, Files.readAllBytes(saved.toPath())));

        // Opening the same URL and id again, from the notice itself, must reuse the saved file.
        // Over both launches, the server sees exactly one request.
        PdfNoticeActivity.launch(notice, "培训通知", url, "n1");
        AppDriver.next(PdfNoticeActivity.class);
        assertEquals(before + 1, AppDriver.requests("cdn/docs/training-notice.pdf"));
    }
}
