/*
 * Shows certificate details in a web page. initUrl builds the page address from the stored ticket
 * and the language, the page asks for the text through the getContent bridge method, and
 * loadContent pushes the launch extra into the page's setContent function as an escaped JavaScript
 * string. The page can also hand back a base64 image, which downLoadImg writes as a PNG under
 * FILE_PATH.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import config.ApiConfig;

public class CertificateDetailActivity extends BaseWebViewActivity {

    public static final String TAG = CertificateDetailActivity.class.getSimpleName();

    private String ticket;

    public static final String FILE_PATH = FileUtil.getExternalFilesDir() + File.separator + "img" + File.separator;

    private String content;

    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, CertificateDetailActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("en", content);
        context.startActivity(intent);
    }

    public CertificateDetailActivity() {
        // Read once when the activity is constructed, so a value stored later is not seen by this
        // instance.
        this.ticket = PrefStore.getInstance().getString("ticket");
    }

    private void loadContent() {
        // String.valueOf turns a missing extra into the text null rather than failing.
        loadUrl("javascript:setContent(" + toJsStringLiteral(String.valueOf(content)) + ")");
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    @JavascriptInterface
    public void downLoadImg(String base64Data) {
        try {
            String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
            // 去掉 data URI 前缀，只解码逗号后的数据
            byte[] bytes = Base64.decode(base64Data.substring(base64Data.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
            try (OutputStream output = new FileOutputStream(FILE_PATH + fileName)) {
                output.write(bytes);
            }
            ToastUtil.showToast(currentActivity, getString(R.string.save_success));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getContent() {
        // Posted to the UI handler so loadUrl runs on the main thread whichever thread the bridge
        // call arrives on.
        ThreadPool.getUIHandler().post(() -> loadContent());
    }

    @Override
    public void initUrl() {
        StringBuffer url = new StringBuffer();
        url.append(ApiConfig.baseUrl)
                .append("certificate/detail/hasContent")
                .append("?ticket=").append(ticket)
                .append("&language=").append(LocaleUtils.getLanguageCodeCn());
        localUrl = url.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.cert_detail);
        showProgress();
        Intent intent = getIntent();
        // Stored for getContent; until this line runs, content is null.
        this.content = intent.getStringExtra("en");

    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        // Hides the progress indicator shown in onCreate once the page finishes loading.
        dismissProgress();
    }


}
