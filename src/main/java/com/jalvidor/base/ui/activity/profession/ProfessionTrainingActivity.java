/*
 * Runs a local HTML training page and bridges it to the SpeechManager singleton for recording,
 * replay, recognition, synthesis and audio testing. The page calls the JavascriptInterface
 * methods, which parse an optional JSON argument and forward to SpeechManager. SpeechManager
 * reports back through the SpeechCallback methods. Each callback calls loadUrl with a javascript:
 * URL that invokes a page function of the same name, passing a quoted JSON string when there is
 * data to send. onCreate initialises SpeechManager and registers this activity as its listener;
 * onDestroy removes the listener and resets the manager.
 */
package com.jalvidor.base.ui.activity.profession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.ui.activity.BaseWebViewActivity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import app.speech.common.EvalType;
import app.speech.common.RankType;

import app.speech2.SpeechCallback;
import app.speech2.SpeechManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionTrainingActivity extends BaseWebViewActivity implements SpeechCallback {

    private static final String TAG = ProfessionTrainingActivity.class.getSimpleName();

    /**
     * Page loaded into the web view, built from FileUtil's asset URL prefix.
     */
    public static final String TRAINING_HTML_URL = FileUtil.URL_ASSET + "html/module/process-training/demo.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SpeechManager is initialised before this activity registers as its listener, so the
        // listener is added to a manager that is already set up.
        SpeechManager.getInstance().init(this, appRuntime,
                "YOUR_APP_ID",
                "YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        setTitle(R.string.profession_training);
        FLog.d(TAG, "onCreate");
        SpeechManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is a process-wide singleton, so the activity detaches itself and resets it
        // on exit; the next onCreate calls init again.
        SpeechManager.getInstance().removeListener(this);
        SpeechManager.getInstance().reset();
    }

    @Override
    protected void initUrl() {
        super.initUrl();
        // Set after super.initUrl so this page replaces whatever URL the base class chose.
        localUrl = TRAINING_HTML_URL;
        hostUrl = "";
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {

    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ProfessionTrainingActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void initASREngine() {
        SpeechManager.getInstance().notifyAsrEngineInit();
    }

    @JavascriptInterface
    public void initTTSEngine() {
        // Synthesis setup is posted to the UI thread; the other bridge methods call SpeechManager
        // directly on whatever thread invoked them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechManager.getInstance().initSynthesize();
            }
        });
    }

    @JavascriptInterface
    public void initAudioFileTestEngine() {
        SpeechManager.getInstance().initAudioFileTest();
    }

    /**
     * Expects JSON such as {"maximumDuration":30}, which gives duration 30; an empty, "undefined"
     * or malformed argument leaves duration at 0, and recording is still started.
     */
    @JavascriptInterface
    public void startRecord(final String message) {
        new StringBuilder().append("h5调用startRecord:").append(message);
        long duration = 0;
        // Also skips the literal text "undefined", which the page may send in place of an
        // argument.
        if (!TextUtils.isEmpty(message) && !message.equals("undefined")) {
            try {
                JSONObject params = new JSONObject(message);
                duration = params.getLong("maximumDuration");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpeechManager.getInstance().postStartRecord(duration);
    }

    @JavascriptInterface
    public void stopRecord() {
        SpeechManager.getInstance().stopRecord();
    }

    /**
     * Expects outputType and filePath; values parsed before a JSON error are kept, so
     * {"outputType":1} plays with type 1 and an empty path.
     */
    @JavascriptInterface
    public void startReplay(final String message) {
        new StringBuilder().append("h5调用startReplay:").append(message);
        int outputType = 0;
        String filePath = "";
        if (!TextUtils.isEmpty(message) && !message.equals("undefined")) {
            try {
                JSONObject params = new JSONObject(message);
                outputType = params.getInt("outputType");
                filePath = params.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpeechManager.getInstance().playRecording(outputType, filePath);
    }

    @JavascriptInterface
    public void stopReplay() {
        SpeechManager.getInstance().stopReplay();
    }

    @JavascriptInterface
    public void startFileRecognition(final String message) {
        new StringBuilder().append("h5调用startFileRecognition:").append(message);
        if (!TextUtils.isEmpty(message) && !message.equals("undefined")) {
            try {
                JSONObject params = new JSONObject(message);
                params.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void cancelFileRecognition() {
        SpeechManager.getInstance().cancelFileRecognition();
    }

    @JavascriptInterface
    public void startSynthetize(final String message, final int startTime) {
        // Text and start time pass straight to SpeechManager without parsing.
        SpeechManager.getInstance().startSynthesize(message, startTime);
    }

    @JavascriptInterface
    public void cancelSynthetize() {
        SpeechManager.getInstance().cancelSynthesize();
    }

    @JavascriptInterface
    public void startAudioFileTest(final String message) {
        new StringBuilder().append("h5调用startAudioFileTest:").append(message);
        EvalType.EN_SENT.getValue();
        RankType.RANK_100.getValue();
        if (!TextUtils.isEmpty(message) && !message.equals("undefined")) {
            try {
                JSONObject params = new JSONObject(message);
                params.getString("refText");
                params.getInt("refTextType");
                params.getInt("rankType");
                params.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void stopAudioFileTest() {
        SpeechManager.getInstance().stopAudioFileTest();
    }

    @Override
    public void onInitASREngine() {
        // Callbacks from here down notify the page by evaluating a javascript: URL.
        loadUrl("javascript:onInitASREngine()");
    }

    public void onInitTTSEngine() {
        loadUrl("javascript:onInitTTSEngine()");
    }

    @Override
    public void onInitAudioFileTestEngine(int errCode, String errMsg) {
        new StringBuilder().append("android调用h5 onInitAudioFileTestEngine, errCode:").append(errCode)
                .append(",errMsg:").append(errMsg);
        JSONObject params = new JSONObject();
        try {
            params.put("errCode", errCode);
            params.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON goes inside single quotes with a space on each side, so the page receives a
        // string, for example ' {"errCode":0,"errMsg":"ok"} ', and must parse it itself.
        loadUrl("javascript:onInitAudioFileTestEngine(' " + params.toString() + " ')");
    }

    @Override
    public void onStartRecord() {
        loadUrl("javascript:onStartRecord()");
    }

    @Override
    public void onStopRecord(String filePath, long duration, int errCode) {
        new StringBuilder().append("android调用h5 onStopRecord, filePath: ").append(filePath).append(", duration:")
                .append(duration).append(",errCode:").append(errCode);
        JSONObject params = new JSONObject();
        try {
            params.put("filePath", filePath);
            params.put("duration", duration);
            params.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // filePath, duration and errCode go to the page as one quoted JSON string.
        loadUrl("javascript:onStopRecord(' " + params.toString() + " ')");
    }

    @Override
    public void onStartReplay() {
        loadUrl("javascript:onStartReplay()");
    }

    @Override
    public void onStopReplay() {
        loadUrl("javascript:onStopReplay()");
    }

    @Override
    public void onReplayCompleted(int errCode) {
        new StringBuilder().append("android调用h5 onReplayCompleted, errCode:").append(errCode);
        JSONObject params = new JSONObject();
        try {
            params.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only errCode is sent when replay finishes.
        loadUrl("javascript:onReplayCompleted(' " + params.toString() + " ')");
    }

    @Override
    public void onStartFileRecognition() {
        loadUrl("javascript:onStartFileRecognition()");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, int errCode) {
        new StringBuilder().append("android调用h5 onFileRecognitionCompleted, resultString:").append(resultString)
                .append(",errCode:").append(errCode);
        JSONObject params = new JSONObject();
        try {
            params.put("errCode", errCode);
            params.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recognised text can contain backslashes or quotes, so backslashes are doubled first and
        // then single quotes are escaped; a\b becomes a\\b and it's becomes it\'s. Reversing the
        // order would double the backslash added before each quote.
        loadUrl("javascript:onFileRecognitionCompleted(' "
                + params.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, String errCode, String errMsg) {
    }

    @Override
    public void onCancelFileRecognition() {
        loadUrl("javascript:onCancelFileRecognition()");
    }

    @Override
    public void onStartSynthetize() {
        loadUrl("javascript:onStartSynthetize()");
    }

    @Override
    public void onSynthetizeCompleted(int errCode, String errMsg, String filePath) {
        new StringBuilder().append("android调用h5 onSynthetizeCompleted, errCode:").append(errCode)
                .append(", errMsg:").append(errMsg).append(", filePath:").append(filePath);
        JSONObject params = new JSONObject();
        try {
            params.put("errCode", errCode);
            params.put("errMsg", errMsg);
            params.put("filePath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // errCode, errMsg and filePath are sent in one JSON string, like the other result
        // callbacks.
        loadUrl("javascript:onSynthetizeCompleted(' " + params.toString() + " ')");
    }

    @Override
    public void onCancelSynthetize() {
        loadUrl("javascript:onCancelSynthetize()");
    }

    @Override
    public void onStartAudioFileTest() {
        loadUrl("javascript:onStartAudioFileTest()");
    }

    @Override
    public void onAudioFileTestCompleted(int errCode, String errMsg, String result) {
        new StringBuilder().append("android调用h5 onAudioFileTestCompleted，errCode:").append(errCode)
                .append(",errMsg:").append(errMsg).append(",result:").append(result);
        JSONObject params = new JSONObject();
        try {
            params.put("errCode", errCode);
            params.put("errMsg", errMsg);
            params.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The test result string gets the same backslash-then-quote escaping as recognition
        // results before it is embedded in the quoted argument.
        loadUrl("javascript:onAudioFileTestCompleted(' " + params.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onStopAudioFileTest() {
        loadUrl("javascript:onStopAudioFileTest()");
    }
}
