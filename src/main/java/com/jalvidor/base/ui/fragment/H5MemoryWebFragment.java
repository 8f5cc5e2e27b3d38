/*
 * Shows a bundled asset HTML page inside the browser fragment and starts it at a given point.
 * newInstance stores the point in arguments, onCreate copies it into mLastPoint, and after each
 * page load onPageFinishedEvent calls the page's initPage with JSON holding that number and a
 * height from a dimension resource. The title bar and progress bar are hidden and scrolling is
 * blocked; back presses are not consumed and pausing or resuming the course does nothing.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.jalvidor.base.ui.fragment.browser.BaseBrowserWebFragment;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class H5MemoryWebFragment extends BaseBrowserWebFragment {
    public static final String ARG_POINT = "point";
    /**
     * Becomes localUrl, so BaseWebFragment's origin check also compares against this asset URL.
     */
    public static final String JI_MAP_URL = (FileUtil.URL_ASSET + "html/module/studytask/memory/index.html");

    int mLastPoint = 0;

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press to the caller.
        return false;
    }

    public static H5MemoryWebFragment newInstance(int point) {
        H5MemoryWebFragment fragment = new H5MemoryWebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POINT, point);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUrl() {
        // super runs first, but both URLs are then replaced, hostUrl with the same ApiConfig
        // value.
        super.initUrl();
        this.localUrl = JI_MAP_URL;
        this.hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        hideTitleBar();
        this.progressbar.setVisibility(View.GONE);
        // swallow move events so the page cannot be scrolled
        this.mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_MOVE is consumed; downs and ups still reach the WebView, so taps
                // keep working.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, e.g. a fragment built without newInstance, the point stays 0.
            this.mLastPoint = arguments.getInt(ARG_POINT);
        }
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            // Example: point 5 and a 300 px dimension give initPage('{"number":5,"height":300}');
            // a JSONException skips the failing key and the call still runs.
            jSONObject.put("number", this.mLastPoint);
            jSONObject.put("height", getResources().getDimensionPixelOffset(R.dimen.lp_jituheight));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:initPage('" + jSONObject.toString() + "')");
    }

    @Override
    public boolean hasRead() {
        return true;
    }

    /**
     * Only stores the value; the page sees it after refreshView reloads localUrl and initPage runs
     * again.
     */
    public void setLastPoint(int point) {
        this.mLastPoint = point;
    }

    @Override
    public void refreshView() {
        loadUrl(this.localUrl);
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    protected boolean hasProgressBar() {
        return false;
    }
}
