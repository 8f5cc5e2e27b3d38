/*
 * Shows one announcement in a bundled HTML page and exposes bridge methods that the page calls
 * back. The announcement number arrives as an intent extra, is checked in onCreate and is sent to
 * the page's initPage script once loading ends. Page callbacks open attachments by type, report
 * the comment count shown in the title bar, start comment creation and jump to other screens. A
 * created comment comes back through onActivityResult with request code 1001 and raises the same
 * shared count.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.home.HomeModule;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.ApiConfig;
import app.helper.OnFeedbackClickListener;

public class NoticeDetailWebActivity extends BaseWebViewActivity {

    public static final String MESSAGE_DISPLAY_URL = FileUtil.URL_ASSET + "html/module/notice/detail/index.html";

    public static final String KEY_BILL_NO = "billNo";

    private String billNo;

    /**
     * Set from the page by setComment, raised by one in onActivityResult for each comment created
     * here, and rendered by refreshCommentCount.
     */
    private int commentCount = 0;

    private String feedbackType = "";//意见反馈
    private String degreeType = "";//学位
    private String lotteryType = "";//抽奖

    /**
     * Started for a result so the caller can react on return; the request code is the headline
     * module code.
     */
    public static void launchBackRefresh(Activity act, String billNo) {
        Intent it = new Intent(act, NoticeDetailWebActivity.class);
        it.putExtra(KEY_BILL_NO, billNo);
        act.startActivityForResult(it, HomeModule.ModuleType.HEADLINE.getCode());
    }

    public static void launcher(Context ctx, String billNo) {
        Intent it = new Intent(ctx, NoticeDetailWebActivity.class);
        it.putExtra(KEY_BILL_NO, billNo);
        ctx.startActivity(it);
    }

    /**
     * Called from page script with a JSON object holding url, id, text and type. An empty or
     * missing url shows a conversion notice instead of opening anything, and malformed JSON is
     * only logged.
     */
    @JavascriptInterface
    public void attachmentPreview(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            final String url = obj.optString("url", "");

            if (!TextUtils.isEmpty(url)) {
                final String id = obj.optString("id", "");
                final String title = obj.optString("text", "");
                final int pageType = obj.optInt("type", -1);

                int type = mapFileType(pageType);

                // The mapped kind picks the viewer: 1 and 4 open the video player, with 4 passing
                // true as its last flag. 2 opens the PDF screen and 5 opens the image gallery,
                // while -1 shows an unsupported-format notice.
                switch (type) {
                    case 1:
                    case 4:
                        VideoPlayNoticeActivity.launcher(this, title, url, type == 4);
                        break;
                    case 2:
                        // Bridge calls arrive off the UI thread, so viewers that build UI here are
                        // posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openPdf(id, title, url);
                            }
                        });
                        break;
                    case 5:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showImageGallery(url);
                            }
                        });
                        break;
                    case -1:
                        Toast.makeText(this, getString(R.string.not_support_format), Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                Toast.makeText(this, getString(R.string.file_format_transfer), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void playVideo(String url) {
        VideoPlayNoticeActivity.launcher(this, "", url, false);
    }

    @JavascriptInterface
    public void setComment(String comment) {
        // The count entry of the parsed JSON is read as a String and parsed, so a count of "12"
        // sets the field to 12.
        commentCount = Integer.parseInt((String) GsonUtil.fromJson2Map(comment).get("count"));
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCommentCount();
                }
            });
        }
    }

    private void refreshCommentCount() {
        setTitlebarShowTextOrDrawable(2, 1);
        // Counts above 10000 show as 9999+ followed by the comment label. For example, 10001 shows
        // 9999+, while 10000 itself is shown in full.
        setTitlebarText(2, commentCount > 10000 ? ("9999+" + getString(R.string.comment)) : (commentCount + getString(R.string.comment)));
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                NoticeCommentDetailWebActivity.launcher(NoticeDetailWebActivity.this, billNo);
                return true;
            }
        });
    }

    @JavascriptInterface
    public void addComment(String comment) {
        // Request code 1001 is matched in onActivityResult, which raises the shown count without
        // reloading the page.
        NoticeCommentCreateActivity.launcherForResult(this, (String) GsonUtil.fromJson2Map(comment).get("announcement_id"), 1001);
    }

    @JavascriptInterface
    public void notificationRedirect(String appType) {
        // The checks run in order, so when more than one type field equals the value, the first
        // one wins; a value matching none does nothing.
        if (appType.equals(feedbackType)) {//意见反馈
            FeedbackHistoryActivity.launch(this);

        } else if (appType.equals(degreeType)) {//学位
            DegreeActivity.launch(this);

        } else if (appType.equals(lotteryType)) {//抽奖
            LotteryWebActivity.launch(this);
        }
    }

    @JavascriptInterface
    public void notificationDownloadZipFile(String zipFilePath, String appId, String fileType) {
    }

    // maps the page's attachment type to the kind of preview to open
    private int mapFileType(int code) {
        // For example, page type 1 becomes 5 (image gallery), 3 becomes 1 (plain video), 4 stays 4
        // (video with the flag set), 2 stays 2 (PDF), and anything else becomes -1.
        switch (code) {
            case 1:
                return 5;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public void initUrl() {
        localUrl = MESSAGE_DISPLAY_URL;
        hostUrl = ApiConfig.baseUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful comment creation counts; a cancelled one leaves the count as it
            // was.
            if (requestCode == 1001) {
                commentCount++;
                refreshCommentCount();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notice_detail);

        Intent intent = getIntent();
        if (intent != null) {
            billNo = intent.getStringExtra(KEY_BILL_NO);
        }
        // A missing or empty number closes the screen instead of loading a page with no
        // announcement.
        if (TextUtils.isEmpty(billNo)) {
            finish();
        }

    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        loadUrl("javascript:initPage({announcement_id: " + billNo + "})");
    }

    private void openPdf(String id, String title, String url) {
        PdfNoticeActivity.launch(this, title, url, id);
    }

    private void showImageGallery(String path) {
        // The gallery takes a start item plus the full list, so the single url is wrapped in a
        // list and both arguments refer to the same image.
        List<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse(path));

        if (uris.size() > 0) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.setPreviewMode(true);
            dialog.showImages(uris.get(0), uris, null);
        }
    }

}
