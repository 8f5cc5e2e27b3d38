/*
 * Shows a PDF from a URL: it finds or downloads the file while a centered ProgressButton is
 * displayed, then opens the file with MuPDF and swaps in a paging reader view. Download events
 * arrive through DownloadListener2 and are passed as numbered messages to a Handler, which reports
 * errors, opens the finished file and updates progress. Opening creates a MuPDFCore, asks for a
 * password when one is needed and treats a page count of zero as failure. The callback set through
 * setPdfViewCallback receives errors, page moves and taps. The host drives alert polling with
 * resumeAlerts and pauseAlerts, and frees the core, page bitmaps and any download with
 * releaseResources.
 */
package com.jalvidor.base.ui.course.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFAlert;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.MuPDFView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.artifex.mupdfdemo.ReaderView;
import com.artifex.mupdfdemo.ThreadPerTaskExecutor;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ProgressButton;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

import app.download.DownloadListener2;
import app.download.FileDownloadTask;

import app.helper.Md5Util;

import pdf.PdfViewCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ElnPdfView extends RelativeLayout implements FilePicker.FilePickerSupport, DownloadListener2 {
    private Context context = null;
    private MuPDFReaderView readerView = null;
    private MuPDFCore core = null;
    /**
     * Target file path. startDownload and openFile set it, and the download-finished message reads
     * it to open the file.
     */
    private String pdfPath = "";
    private ProgressButton progressButton = null;
    private AlertDialog.Builder dialogBuilder = null;
    private FileDownloadTask downloadTask = null;
    // Alert Dialog Handling.
    private boolean alertsActive = false;
    private PdfViewCallback callback = null;

    /**
     * Background task that blocks in core.waitForAlert; startAlertPolling cancels any earlier task
     * before it makes a new one.
     */
    private AsyncTask<Void, Void, MuPDFAlert> alertTask = null;
    private AlertDialog alertDialog = null;

    /**
     * Becomes true once the reader view replaces the progress button; onInterceptTouchEvent uses
     * it to decide which view receives touches.
     */
    private boolean readerShown = false;

    /**
     * Built with the looper of the thread that creates the view, so the listener methods below
     * hand their data to that thread whichever thread calls them. A what of 1 means an error
     * carrying a string resource id, 2 means a finished download and 3 means progress.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (callback != null) {
                        callback.downloadPdfError((Integer) (msg.obj));
                    }
                }
                break;

                case 2: {
                    if (callback != null) {
                        callback.downLoadSuc(pdfPath);
                    }
                    // Opening comes after downLoadSuc, so the callback learns the download
                    // finished before the file is parsed.
                    openPath(pdfPath);
                }
                break;

                case 3: {
                    if (progressButton != null) {
                        // Progress arrives as a long and is narrowed to int for the button.
                        long progress = (Long) (msg.obj);
                        progressButton.setProgress((int) progress);
                    }
                }
                break;

                default:
            }

            return false;
        }
    });

    public ElnPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDialogBuilder();
    }

    public ElnPdfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDialogBuilder();
    }

    public void release() {

    }

    /**
     * Sets the core field as well as returning it. If the MuPDFCore constructor throws, this
     * returns null and the field keeps its earlier value, which openFile has already set to null.
     */
    private MuPDFCore createCore(String path) {
        try {
            core = new MuPDFCore(context, path);
            OutlineActivityData.set(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return core;
    }

    /**
     * Needs a non-null core, and openFile calls it only after creating one. A wrong password opens
     * the dialog again, so the user can retry until they cancel. A right password shows the
     * reader, unless the document has no pages, in which case core is cleared and nothing is
     * reported.
     */
    private void promptPassword() {
        EditText passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        AlertDialog alert = dialogBuilder.create();
        alert.setTitle(R.string.enter_password);
        alert.setView(passwordInput);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (core.authenticatePassword(passwordInput.getText().toString())) {
                    if (core == null || core.countPages() != 0) {
                        showReader();
                    } else {
                        core = null;
                    }
                } else {
                    promptPassword();
                }
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Clears whatever the view holds, including an earlier reader, and centers one reused
     * ProgressButton. readerShown is reset so that touches are intercepted again.
     */
    private void showProgress() {
        removeAllViews();
        readerShown = false;

        if (progressButton == null) {
            progressButton = new ProgressButton(context);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);

        addView(progressButton, lp);
    }

    private boolean isReadable(File file) {
        if (file != null) {
            Uri uri = Uri.fromFile(file);

            FLog.d("PdfView", "pdf uri:" + uri.toString());

            if (uri.toString().startsWith("content://")) {
                InputStream reply = null;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    reply = resolver.openInputStream(uri);

                    // Read all available bytes to make sure the content can be accessed
                    int available = reply.available();
                    reply.read(new byte[available], 0, available);
                    return true;
                } catch (OutOfMemoryError e) {
                    FLog.e("PdfView", "Out of memory during buffer reading");

                    String error = e.toString();
                    if (null != error) {
                        if (null != callback) {
                            callback.openErrorError(error);
                        }

                        return false;
                    }
                } catch (Exception e) {
                    FLog.e("PdfView", e, "Exception reading from stream: ");

                    String error = e.toString();
                    if (null != error) {
                        if (null != callback) {
                            callback.openErrorError(error);
                        }

                        return false;
                    }
                } finally {
                    // The stream is closed on every path; a failure to close is only printed.
                    if (reply != null) {
                        try {
                            reply.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the active flag and clears any earlier task and dialog before starting a new task. The
     * background step blocks in core.waitForAlert until MuPDF raises an alert, and onPostExecute
     * then shows that alert as a dialog. Each answer or cancel replies to the core and calls this
     * method again, so alerts are handled one at a time.
     */
    private void startAlertPolling() {
        alertsActive = true;
        if (alertTask != null) {
            alertTask.cancel(true);
            alertTask = null;
        }

        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }

        alertTask = new AsyncTask<Void, Void, MuPDFAlert>() {

            @Override
            protected MuPDFAlert doInBackground(Void... arg0) {
                // Returns at once if polling was stopped before the task ran.
                if (!alertsActive) {
                    return null;
                }

                return core.waitForAlert();
            }

            @Override
            protected void onPostExecute(final MuPDFAlert result) {
                // A null alert shows nothing, and polling then stays idle until it is started
                // again.
                if (result == null) {
                    return;
                }
                // Maps dialog button slots to MuPDF answers: index 0 is the positive button, 1 the
                // negative and 2 the neutral. A slot left at None belongs to a button this alert
                // does not show.
                final MuPDFAlert.ButtonPressed pressed[] = new MuPDFAlert.ButtonPressed[3];
                for (int i = 0; i < pressed.length; i++) {
                    pressed[i] = MuPDFAlert.ButtonPressed.None;
                }
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first so that a later stopAlertPolling does not cancel a dialog
                        // that has already closed.
                        alertDialog = null;
                        if (alertsActive) {
                            // BUTTON1, BUTTON2 and BUTTON3 are the older names for the positive,
                            // negative and neutral buttons. For example, pressing Cancel in a
                            // YesNoCancel alert gives BUTTON3, which is index 2, and so the answer
                            // is Cancel.
                            int index = 0;
                            switch (which) {
                                case AlertDialog.BUTTON1:
                                    index = 0;
                                    break;
                                case AlertDialog.BUTTON2:
                                    index = 1;
                                    break;
                                case AlertDialog.BUTTON3:
                                    index = 2;
                                    break;
                            }
                            result.buttonPressed = pressed[index];
                            // Send the user's response to the core, so that it can
                            // continue processing.
                            core.replyToAlert(result);
                            // Now start processing alerts again.
                            startAlertPolling();
                        }
                    }
                };

                alertDialog = dialogBuilder.create();
                alertDialog.setTitle(result.title);
                alertDialog.setMessage(result.message);
                switch (result.iconType) {
                    case Error:
                        break;
                    case Warning:
                        break;
                    case Question:
                        break;
                    case Status:
                        break;
                }
                // OkCancel has no break, so it also runs the Ok case and ends with Cancel and OK
                // buttons. YesNoCancel likewise runs on into YesNo and ends with Cancel, Yes and
                // No.
                switch (result.buttonGroupType) {
                    case OkCancel:
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener);
                        pressed[1] = MuPDFAlert.ButtonPressed.Cancel;
                    case Ok:
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.okay), listener);
                        pressed[0] = MuPDFAlert.ButtonPressed.Ok;
                        break;
                    case YesNoCancel:
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.cancel), listener);
                        pressed[2] = MuPDFAlert.ButtonPressed.Cancel;
                    case YesNo:
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), listener);
                        pressed[0] = MuPDFAlert.ButtonPressed.Yes;
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), listener);
                        pressed[1] = MuPDFAlert.ButtonPressed.No;
                        break;
                }
                // A cancel by back press or outside tap answers None and, like a button, restarts
                // polling. When polling has been stopped, nothing is sent, and this is the path
                // stopAlertPolling's own cancel takes.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertDialog = null;
                        if (alertsActive) {
                            result.buttonPressed = MuPDFAlert.ButtonPressed.None;
                            core.replyToAlert(result);
                            // Now start processing alerts again.
                            startAlertPolling();
                        }
                    }
                });

                alertDialog.show();
            }
        };

        alertTask.executeOnExecutor(new ThreadPerTaskExecutor());
    }

    /**
     * Replaces the progress button with a new MuPDFReaderView over the current core, whose page
     * views come from a MuPDFPageAdapter that uses this view as its FilePicker support. After the
     * reader is added, it moves to the page the callback reports as current.
     */
    private void showReader() {
        removeAllViews();
        readerView = new MuPDFReaderView(context) {
            @Override
            protected void onDocMotion() {
                if (callback != null) {
                    callback.onDocMotion();
                }
            }

            protected void onHit(Hit item) {

            }

            @Override
            protected void onMoveToChild(int page) {
                super.onMoveToChild(page);

                if (core == null)
                    return;

                readerView.setmScale(1.0f);
                if (callback != null) {
                    callback.moveToPage(page, core.countPages());
                }
            }

            @Override
            protected void onTapMainDocArea() {
                if (callback != null) {
                    callback.onTapMainDocArea();
                }
            }
        };
        readerView.setAdapter(new MuPDFPageAdapter(context, this, core));
        readerShown = true;
        addView(readerView);

        if (null != callback) {
            readerView.setDisplayedViewIndex(callback.getCurrentPage());
        }
    }

    /**
     * The flag is cleared before the dialog is cancelled, so the dialog's cancel listener neither
     * replies to the core nor restarts polling.
     */
    private void stopAlertPolling() {
        alertsActive = false;
        // Cancel any current dialog box
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }

        if (alertTask != null) {
            alertTask.cancel(true);
            alertTask = null;
        }
    }

    /**
     * On a network other than Wi-Fi a cost warning is toasted, but the download still goes ahead.
     * The save path comes from the callback, or from cachePathFor when there is no callback or the
     * path it returns is empty. A file that already exists is treated as downloaded and opened at
     * once; otherwise a FileDownloadTask runs on the ThreadPool and reports back through the
     * listener methods below.
     */
    private void startDownload(final String url) {
        if (!NetworkUtil.isWifiConnected(context)) {
            ToastUtil.showToast(context, getResources().getString(R.string.in_mobile_net_will_cost));
        }

        if (null != callback) {
            pdfPath = callback.getPdfSavePath(url);
        }

        if (TextUtils.isEmpty(pdfPath)) {
            pdfPath = cachePathFor(url);
        }

        FLog.d("PdfView", "download pdf file path:" + pdfPath);

        File file = new File(pdfPath);
        if (file.exists()) {
            FLog.d("PdfView", "file already exists don't download");
            if (null != callback) {
                callback.downLoadSuc(pdfPath);
            }

            openFile(file);
        } else {
            downloadTask = new FileDownloadTask(url, pdfPath, this);

            ThreadPool.post(downloadTask);
        }
    }

    /**
     * Names the file by the MD5 of the URL inside the external cache directory, so the same URL
     * maps to the same file and a second load finds it already there.
     */
    private String cachePathFor(String uriStr) {
        String path = null;
        path = EnvironmentUtils.getExternalCachePath() + File.separator + Md5Util.md5String(uriStr);

        return path;
    }

    private void initDialogBuilder() {
        dialogBuilder = new AlertDialog.Builder(context);
    }

    /**
     * Frees the bitmaps held by each child page view, destroys the core, and cancels the alert
     * task and any running download. Afterwards core is null, so resumeAlerts, pauseAlerts and
     * setDisplayPage do nothing until a file is opened again.
     */
    public void releaseResources() {
        if (readerView != null) {
            readerView.applyToChildren(new ReaderView.ViewMapper() {
                public void applyToView(View view) {
                    ((MuPDFView) view).releaseBitmaps();
                }
            });
        }

        if (core != null)
            core.onDestroy();

        if (alertTask != null) {
            alertTask.cancel(true);
            alertTask = null;
        }

        core = null;

        if (null != downloadTask) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * Takes effect only while a core is open. The core is told to raise alerts before the polling
     * task starts waiting for them.
     */
    public void resumeAlerts() {
        if (core != null) {
            core.startAlerts();
            startAlertPolling();
        }
    }

    /**
     * Stops polling before telling the core to stop, so any pending dialog is dismissed without
     * sending a reply.
     */
    public void pauseAlerts() {
        if (core != null) {
            stopAlertPolling();
            core.stopAlerts();
        }
    }

    /**
     * Starts by dropping the previous core reference. A password-protected document hands over to
     * promptPassword and returns without reporting anything yet. An unreadable file, a core that
     * fails to open or a document with zero pages is reported to the callback as
     * cannot_open_document, and only a usable core reaches showReader.
     */
    public void openFile(File file) {
        core = null;

        if (isReadable(file)) {
            pdfPath = file.getAbsolutePath();
            // The path is taken from a file URI and then decoded, which turns escapes back into
            // characters; for example /a%20b.pdf becomes /a b.pdf for MuPDF.
            core = createCore(Uri.decode(Uri.fromFile(file).getEncodedPath()));

            if (core != null && core.needsPassword()) {
                promptPassword();
                return;
            }

            if (core != null && core.countPages() == 0) {
                core = null;
            }
        }

        if (core == null) {
            if (null != callback) {
                callback.openErrorError(context.getString(R.string.cannot_open_document));
            }

            return;
        }

        showReader();
    }

    @Override
    public void performPickFor(FilePicker picker) {
    }

    public void openPath(String pathName) {
        openFile(new File(pathName));
    }

    /**
     * Shows the progress button first. If the file already exists it is opened at once, and the
     * reader replaces the button.
     */
    public void loadPdf(String url) {
        showProgress();
        startDownload(url);
    }

    /**
     * The string resource id is boxed into msg.obj, and the handler unboxes it again.
     */
    @Override
    public void onError(String url, String path, final int errorMessageResId) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = errorMessageResId;
        handler.sendMessage(message);
    }

    @Override
    public void onFinish(String url, String path) {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(String url, String path, long progress) {
        Message message = handler.obtainMessage();
        message.what = 3;
        message.obj = progress;
        handler.sendMessage(message);
    }

    /**
     * Returns 0 when no reader has been shown.
     */
    public int getDisplayPage() {
        if (readerView != null) {
            return readerView.getDisplayedViewIndex();
        }

        return 0;
    }

    /**
     * Ignored when there is no reader or core, or when the page is already shown. Out-of-range
     * values are clamped: with 10 pages, -3 becomes 0 and 15 becomes 10.
     */
    public void setDisplayPage(int index) {
        if (readerView == null || core == null || index == readerView.getDisplayedViewIndex())
            return;

        if (index < 0) {
            index = 0;
        } else if (index > core.countPages()) {
            index = core.countPages();
        }

        readerView.setDisplayedViewIndex(index);
    }

    /**
     * While the progress button is shown, this view takes every touch instead of its children;
     * once the reader is up, touches reach the reader.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !readerShown;
    }

    /**
     * Consumes every event so that the rest of a gesture keeps arriving here, and each finger lift
     * reports a tap to the callback.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (null != callback) {
                    FLog.d("PdfView", "onTapMainDocArea");
                    callback.onTapMainDocArea();
                }
            }
            break;
        }

        return true;
    }

    public void setPdfViewCallback(PdfViewCallback callback) {
        this.callback = callback;
    }
}
