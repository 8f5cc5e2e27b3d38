/*
 * Shows the membership-club agreement text fetched from the server and records the user's
 * agreement. onCreate registers apiResponseRouter, requests the text and, for users whose club
 * value is not "1", keeps the agree button disabled behind a ten-second countdown run by
 * countdownRunnable on timerHandler. The text arrives in respMemberClubCons and is loaded into the
 * web view with font styles injected. Agreeing calls agreeMemberClub, whose reply in
 * respMemberClubAgree updates the stored user. Leaving as a non-member and a failed agreement both
 * post CODE_ELITE_TAB_CLICK_UNDONE on EventBus.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.ApiConfig;
import app.event.Message2;
import app.runtime.ApiResponse;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.voice.AppInfo;

import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.RecordEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

public class EliteInfoActivity extends BaseActivity implements View.OnClickListener
{
    private TextView agreeView, disagreeView;

    /**
     * Loaded in onCreate and read by the response handlers and click paths to tell members (club
     * "1") from non-members (empty or "0").
     */
    private UserInfo2 user;

    private RelativeLayout rootLayout;
    private View progressView, progressBar;
    private TextView loadingText, emptyNoDataText;

    private LinearLayout bottomButtonLayout;
    private ImageView backImage;
    private WebView webView;
    /**
     * Seconds left before agree is enabled; counts down from 10 and is never reset.
     */
    private int countdown = 10; // 协议同意倒计时
    private CountdownHandler timerHandler = null;

    private ApiResponseRouter apiResponseRouter = new ApiResponseRouter()
    {
        @Override
        public void respMemberClubAgree(boolean success, ApiResponse<FlagEn> resp)
        {
            if(success){
                // Only a flag of "1" counts as joined: the user is saved with club "1", the screen
                // closes, and the user-info-update and tab-click events are posted.
                if("1".equals(resp.data.flag)){
                    user.setClub("1");
                    UserInfo2.updateUserBean(user);
                    finish();
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_USERINFO_UPDATE, false));
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK, false));
                }else{
                    // Any other flag, like a failed request, hides the progress and posts the
                    // undone event.
                    dismissProgress();
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
                }
            }else {
                dismissProgress();
                EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
            }
        }

        @Override
        public void respMemberClubCons(boolean success, ApiResponse<RecordEn> resp)
        {
            // Hidden before any branch so the spinner never stays up, even on the early return
            // below.
            dismissProgress();

            if(success){
                // With no text the web view simply stays empty.
                if(resp.data == null || resp.data.txt == null){
                    return;
                }

                String txt = resp.data.txt;
                // Font-face rules are inserted right after the first "<head>" (its index plus 6,
                // the tag's length); for example "<html><head><title>" becomes
                // "<html><head><style>…</style><title>". Text without a head tag gets a new head
                // with the rules prepended.
                if(txt.contains("<head>")){
                    txt = txt.substring(0, txt.indexOf("<head>") + 6) + "<style type='text/css'>@font-face{font-family:'SimSun'; " +
                            "src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimSun.ttf');} " +
                            "@font-face{font-family:'SimHei';src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimHei.ttf');}</style>"
                            + txt.substring(txt.indexOf("<head>") + 6);
                }else{
                    txt = "<head><style type='text/css'>@font-face{font-family:'SimSun'; " +
                            "src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimSun.ttf');} " +
                            "@font-face{font-family:'SimHei';src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimHei.ttf');}</style></head>" + txt;
                }
                // List-item tags are stripped while their contents are kept; these patterns
                // contain no regex metacharacters.
                txt = txt.replaceAll("<li>", "").replaceAll("</li>", "");
                webView.loadDataWithBaseURL(null, txt, "text/html", "UTF-8",  null);
            }else{
                // A failed fetch closes the screen and posts the undone event only for
                // non-members; members stay on the empty page.
                if(TextUtils.isEmpty(user.getClub()) || user.getClub().equals("0")){
                    finish();
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
                }
            }
        }

        @Override
        public void respTenantInfo(boolean success, ApiResponse<PostConfigEn> resp)
        {
        }
    };

    public static void launch(Context context)
    {
        Intent intent = new Intent(context, EliteInfoActivity.class);
        context.startActivity(intent);
    }

    private void initView()
    {
        //*****************************************************webView*****************************************************
        webView = findViewById(R.id.wv_elite);
        AppInfo.applyWebSettingsWithZoom(webView, true, true);

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageCommitVisible(WebView webView, String s) {
                super.onPageCommitVisible(webView, s);
                // When a blank page is committed and there is history, the view steps back to the
                // previous page instead of showing the blank one.
                if(s.equals("about:blank") && webView.canGoBack()){
                    webView.goBack();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                // Image requests to the media host are fetched by hand so that a Referer header
                // can be attached. Extensions match only in all-lower or all-upper case, so ".Png"
                // falls through to default loading.
                if(s.contains("media-host.example") && (s.endsWith(".png") || s.endsWith(".jpg") || s.endsWith(".gif") || s.endsWith(".jpeg")
                        || s.endsWith(".PNG") || s.endsWith(".JPG") || s.endsWith(".GIF") || s.endsWith(".JPEG"))){

                    try {
                        URLConnection connection = new URL(s).openConnection();
                        connection.setRequestProperty("Referer", ApiConfig.refererUrl);
                        // The content type and the "encoding" header become the response's MIME
                        // type and encoding; connection or stream failures fall back to default
                        // loading.
                        return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(webView, s);
                    }
                }

                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true consumes every navigation, so links in the agreement never load a
                // new page.
                return true;
            }
        });

        rootLayout = findViewById(R.id.layout_elite_root);
        bottomButtonLayout = findViewById(R.id.layout_bottom_btn);
        agreeView = findViewById(R.id.tv_elite_agree);
        disagreeView = findViewById(R.id.tv_elite_disagree);

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        backImage = findViewById(R.id.img_elite_back);
        backImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    private void exitPage() {
        // Non-members (empty or "0" club) trigger the undone event before leaving; members just
        // close.
        if(TextUtils.isEmpty(user.getClub()) || user.getClub().equals("0")){
            EventBus.getDefault().post(new Message2<>(Message2.CODE_ELITE_TAB_CLICK_UNDONE, false));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_info);

        initView();

        // Created on the main thread during onCreate, so posted countdown ticks run on the UI
        // thread.
        timerHandler = new CountdownHandler();

        user = UserInfo2.getInstance(this);
        // Club "1" gets an enabled agree button at once, with the disagree button and bottom bar
        // hidden. Any other value, including empty or "0", starts the countdown with agree
        // disabled and the first tick one second later.
        if(!TextUtils.isEmpty(user.getClub()) && !user.getClub().equals("0")){
            if(user.getClub() != null && user.getClub().equals("1")){
                disagreeView.setEnabled(false);
                bottomButtonLayout.setVisibility(View.GONE);
                agreeView.setEnabled(true);
                agreeView.setText(getString(R.string.elite_info_agree));
                agreeView.setTextColor(getResources().getColor(R.color.text_more));
            }else{
                agreeView.setEnabled(false);
                timerHandler.postDelayed(countdownRunnable, 1000);
            }
        }else{
            agreeView.setEnabled(false);
            timerHandler.postDelayed(countdownRunnable, 1000);
        }

        appRuntime.registerObserver(apiResponseRouter);
        // Inflated against rootLayout for its layout parameters but attached manually below; it
        // starts GONE.
        progressView = LayoutInflater.from(this).inflate(R.layout.progress_bar_layout,rootLayout,false);
        progressView.setVisibility(View.GONE);
        progressBar = progressView.findViewById(R.id.progress_bar);
        loadingText = progressView.findViewById(R.id.loading_text);
        emptyNoDataText = progressView.findViewById(R.id.empty_no_data);
        rootLayout.addView(progressView);

        ((RemoteDataManager) appRuntime.getManager(3)).getMemberClubCons();
        // Called after the request is sent. It needs progressView, progressBar, loadingText and
        // emptyNoDataText to be set above, or it fails.
        showProgress();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        appRuntime.unregisterObserver(apiResponseRouter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through exitPage so that non-members post the undone event; finish has already
        // been called before false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitPage();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops pending ticks, shows the plain agree text and enables the button; it can also be
     * called to end the countdown early.
     */
    public void resetTimeCount()
    {
        if(timerHandler != null){
            timerHandler.removeCallbacks(countdownRunnable);
        }

        agreeView.setEnabled(true);
        agreeView.setText(getString(R.string.elite_info_agree));
        agreeView.setTextColor(getResources().getColor(R.color.text_more));
    }

    private Runnable countdownRunnable = new Runnable()
    {
        public void run()
        {
            // Trace: the first tick, one second after onCreate, shows "(10)" and leaves 9. The
            // tenth tick, at about ten seconds, shows "(1)", reaches 0 and calls resetTimeCount
            // instead of rescheduling.
            agreeView.setText("(" + countdown + ")" + getString(R.string.elite_info_agree));
            countdown--;

            if (countdown == 0) {
                resetTimeCount();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Handles no message codes; it only serves to post countdownRunnable on the thread it was
     * created on.
     */
    private class CountdownHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            }
        }
    }

    protected void dismissProgress() {
        setProgressVisible(false);
    }

    /**
     * Hiding uses INVISIBLE, not the GONE set at creation, so once the view has been shown it
     * keeps its layout space.
     */
    private void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Besides showing the overlay, it hides the no-data text and brings back the bar and the
     * loading text, but only if they were INVISIBLE; a GONE bar or label stays hidden.
     */
    protected void showProgress() {
        setProgressVisible(true);
        if (emptyNoDataText.getVisibility() == View.VISIBLE) {
            emptyNoDataText.setVisibility(View.INVISIBLE);
        }
        if (progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (loadingText.getVisibility() == View.INVISIBLE) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == disagreeView){
            exitPage();
        }else if(view == agreeView){

            // A member tapping agree just closes; otherwise the request goes out and the reply is
            // handled in respMemberClubAgree.
            if(!TextUtils.isEmpty(user.getClub()) && user.getClub().equals("1")){
                finish();
            }else{
                ((RemoteDataManager) appRuntime.getManager(3)).agreeMemberClub();
                showProgress();
            }
        }
    }
}
