/*
 * Vertical container that caps a WebView's height once its page loads and adds a toggle to fold or
 * expand it. setWebView adds the WebView and installs a client; when a page finishes, a layout
 * listener records the WebView's rendered height once and, if it exceeds 250dp, clamps it to 250dp
 * and inserts the fold view after it. Tapping the fold text switches between the 250dp height and
 * the recorded full height. The client also fetches image requests to URLs containing a fixed host
 * string itself, so it can send a Referer header.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;
import config.ApiConfig;

import java.net.URL;
import java.net.URLConnection;

public class CollapseWebView extends LinearLayout {

    private Context context;

    private WebView webView;

    /**
     * Full measured height in pixels, restored when the user expands.
     */
    private int foldedHeight;

    /**
     * True until the first layout after a finished page; after that the measurement never repeats,
     * so later page loads do not fold again.
     */
    private boolean pendingHeightMeasure = true;

    private boolean folded = false;

    public CollapseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener is never removed; once the flag is cleared, every later layout pass
                // makes it a no-op.
                webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (pendingHeightMeasure) {
                            foldedHeight = webView.getHeight();
                            "HEIGHT: ".concat(String.valueOf(foldedHeight));
                            // Compared in dp: a 900px page at density 3 is 300dp, above 250, so it
                            // is clamped to dip2px(250), i.e. 750px, while a 600px page (200dp)
                            // keeps its height.
                            if (EnvironmentUtils.px2dip(foldedHeight) > 250) {
                                LayoutParams layoutParams = (LayoutParams) webView.getLayoutParams();
                                layoutParams.height = EnvironmentUtils.dip2px(250);
                                webView.setLayoutParams(layoutParams);
                                webView.getParent().requestLayout();
                                folded = true;
                                // Index 1 places the fold view right after the first child, which
                                // is the WebView when setWebView made the first addView.
                                addView(createFoldView(), 1);
                            }
                            pendingHeightMeasure = false;
                        }
                    }
                });
                webView.getParent().requestLayout();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only all-lowercase or all-uppercase extensions match, so a name like ".Jpg" goes
                // through default loading.
                if (url.contains("learning-host.example") && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg") ||
                        url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".GIF") || url.endsWith(".JPEG"))) {
                    try {
                        URLConnection conn = new URL(url).openConnection();
                        conn.setRequestProperty("Referer", ApiConfig.refererUrl);
                        // getInputStream performs the request with the Referer set above; any
                        // exception falls through to default loading below.
                        return new WebResourceResponse(conn.getContentType(), conn.getHeaderField("encoding"), conn.getInputStream());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    private View createFoldView() {
        LinearLayout foldLL = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ll_fold, null);
        TextView foldText = (TextView) foldLL.findViewById(R.id.tv_fold);
        ImageView foldIcon = (ImageView) foldLL.findViewById(R.id.iv_fold);

        // When created during measurement, folded is already true, so the view starts in its
        // unfold state.
        if (folded) {
            foldText.setText(context.getResources().getString(R.string.unfold));
            foldIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_unfold));
        } else {
            foldText.setText(context.getResources().getString(R.string.fold));
        }
        foldText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first, then applies the height, text and icon for the new state.
                folded = !folded;
                LayoutParams layoutParams = (LayoutParams) webView.getLayoutParams();
                if (folded) {
                    layoutParams.height = EnvironmentUtils.dip2px(250);
                    foldText.setText(context.getResources().getString(R.string.unfold));
                    foldIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_unfold));
                } else {
                    layoutParams.height = foldedHeight;
                    foldText.setText(context.getResources().getString(R.string.fold));
                    foldIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_fold));
                }
                webView.setLayoutParams(layoutParams);
                webView.getParent().requestLayout();
            }
        });
        return foldLL;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);

        // In night mode the WebView is drawn half-transparent.
        if (BaseActivity.isNight()) {
            this.webView.setAlpha(0.5F);
        }

        addView(this.webView);

        // The client must be in place before a page loads, or the fold measurement in
        // onPageFinished never runs.
        initWebViewClient();
    }
}
