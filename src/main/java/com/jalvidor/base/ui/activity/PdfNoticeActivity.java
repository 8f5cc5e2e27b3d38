/*
 * Shows a notice PDF with screenshots banned, using the title, URL and node id passed to launch.
 * The ElnPdfView asks this activity, through PdfViewCallback, for a cache path and a start page.
 * It reports page moves, which update the "n/total" counter, and taps and motion, which show or
 * hide the custom title bar. The last page is saved under a key built from the node id when the
 * screen stops, and read back when the view asks for the current page.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import java.io.File;

import pdf.PdfViewCallback;
import app.helper.Md5Util;

/***
 * 公告PDF预览
 *
 */
public class PdfNoticeActivity extends TitlebarActivity implements PdfViewCallback, View.OnClickListener {

    public static final String EXTRA_URL = "EXTRA_NOTICE_PDF_URL";
    public static final String EXTRA_NAME = "EXTRA_NOTICE_PDF_NAME";
    public static final String EXTRA_NODE_ID = "EXTRA_NOTICE_PDF_NODE_ID";
    private ElnPdfView pdfView = null;
    private RelativeLayout titleLayout = null;

    private ImageView leftIcon = null;
    private TextView titleText = null;
    private TextView rightTitleText = null;

    private String pdfUrl = null;
    private String nodeId = null;
    private String pdfName = null;
    private int currentPage = 0;
    /**
     * Used as is only when there is no intent; otherwise it is replaced with PdfFragment.recordKey
     * of the node id.
     */
    private String pdfKey = "noticePdf";

    public static void launch(Activity activity, String title, String url, String nodeId) {
        Intent intent = new Intent();
        intent.setClass(activity, PdfNoticeActivity.class);
        intent.putExtra(PdfNoticeActivity.EXTRA_NAME, title);
        intent.putExtra(PdfNoticeActivity.EXTRA_URL, url);
        intent.putExtra(PdfNoticeActivity.EXTRA_NODE_ID, nodeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_pdf_notice);

        Intent intent = getIntent();
        if (intent != null) {
            pdfName = intent.getStringExtra(EXTRA_NAME);
            pdfUrl = intent.getStringExtra(EXTRA_URL);
            nodeId = intent.getStringExtra(EXTRA_NODE_ID);
            // A null or empty node id is passed as "", so a record key is still built.
            pdfKey = PdfFragment.recordKey(TextUtils.isEmpty(nodeId) ? "" : nodeId);
        }
        initViews();
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    @Override
    protected boolean isBanScreenshot() {
        return true;
    }

    private void initViews() {
        rightTitleText = (TextView) findViewById(R.id.title_right_tv);
        rightTitleText.setVisibility(View.VISIBLE);
        pdfView = (ElnPdfView) findViewById(R.id.pdf_view_notice);
        pdfView.setPdfViewCallback(this);
        pdfView.loadPdf(pdfUrl);

        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        leftIcon = (ImageView) findViewById(R.id.title_left_iv);
        leftIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(pdfName);
        // Titles longer than 12 characters get 20dp margins on both sides.
        if (!TextUtils.isEmpty(pdfName) && pdfName.length() > 12) {//标题过长时调整边距
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.titleText.getLayoutParams();
            params.leftMargin = EnvironmentUtils.dip2px(20);
            params.rightMargin = EnvironmentUtils.dip2px(20);
            titleText.setLayoutParams(params);
        }

    }

    @Override
    public void onTapMainDocArea() {
        // Each tap on the document flips the title bar between visible and gone.
        titleLayout.setVisibility((titleLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void moveToPage(int index, int total) {
        currentPage = index;
        // The index is zero-based and shown one-based; for example index 0 of 10 displays "1/10".
        rightTitleText.setText((index + 1) + "/" + total);
    }

    @Override
    public void onDocMotion() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void downLoadSuc(String path) {
    }

    @Override
    public void downloadPdfError(int status) {
    }

    @Override
    public void openErrorError(String errMsg) {
    }

    @Override
    public String getPdfSavePath(String urlMD5) {
        // Takes the writable path for a ".dat" name, drops that suffix, then appends "cache". An
        // empty result returns "" without creating a directory.
        String path = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat").replace(".dat", "");
        if (path == null || "".equals(path.trim())) {
            return "";
        }
        path = path + "cache";
        File file = new File(path);
        file.mkdirs();
        // The cache file name is the MD5 of the node id and the URL's MD5 joined by "|", so the
        // same URL under different nodes is cached separately.
        String md5Name = Md5Util.md5String(nodeId + "|" + urlMD5);
        path = path + File.separator + md5Name;
        return path;
    }

    @Override
    public int getCurrentPage() {
        // Also stores the loaded page in currentPage, so onStop saves it back even if the user
        // never turns a page.
        currentPage = PdfFragment.loadPage(pdfKey);
        return currentPage;
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pdfView != null) {
            pdfView.resumeAlerts();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pdfView != null) {
            pdfView.pauseAlerts();
            // Saves the page on every stop, not only on exit, so the position survives when the
            // app goes to the background.
            PdfFragment.savePage(pdfKey, currentPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            pdfView.releaseResources();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfView != null) {
            // Releases the view on every configuration change.
            pdfView.release();
        }
    }
}
