/*
 * Hosts a web page whose URL is passed as an argument, under a title bar with a back icon that
 * steps back through the page's history. Links open inside the same WebView through
 * TrendWebViewClient. After each back step the icon is shown or hidden according to canGoBack. The
 * system back key first goes back in the page and reaches the base fragment only when there is no
 * history.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import app.voice.AppInfo;

public class TrendFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    private ImageView backIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_news, container, false);
        initTitle(rootView);
        initWebView(rootView);
        return rootView;
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View contentView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, contentView);
        View statusBarBg = contentView.findViewById(R.id.status_bar_background);
        // Below API 23, on devices matched by isOppoOrVivo, the background uses b_1_b. In every
        // other case it uses the title bar colour.
        if (DeviceUtil.isOppoOrVivo() && android.os.Build.VERSION.SDK_INT < 23)
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        else
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
    }

    private void initTitle(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("热点");
        backIcon = (ImageView) view.findViewById(R.id.title_left_iv);
        // The icon starts hidden, since the first page has no history to go back to.
        backIcon.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);
    }

    public static TrendFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        TrendFragment trendFragment = new TrendFragment();
        trendFragment.setArguments(bundle);
        return trendFragment;
    }

    private void initWebView(View rootView) {
        // The url argument must be set, as newInstance does. It is loaded once when the view is
        // created.
        String url = getArguments().getString("url");
        webView = (WebView) rootView.findViewById(R.id.wv_trend);
        AppInfo.applyWebSettings(webView, false);
        webView.setWebViewClient(new TrendWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the key. After goBack, the icon is updated from canGoBack.
        if (webView.canGoBack()) {
            webView.goBack();
            setLeftImageView(webView);
            return true;
        }
        return super.onBackPressed();
    }

    private class TrendWebViewClient extends AppInfo {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this WebView, and the back icon is shown because the earlier
            // page is now in history.
            view.loadUrl(url);
            backIcon.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The icon does nothing when there is no history to go back to.
            case R.id.title_left_iv:
                if (webView.canGoBack()) {
                    webView.goBack();
                    setLeftImageView(webView);
                }
                break;
        }
    }

    public void setLeftImageView(WebView webView) {
        if (webView.canGoBack()) backIcon.setVisibility(View.VISIBLE);
        else backIcon.setVisibility(View.GONE);
    }
}
