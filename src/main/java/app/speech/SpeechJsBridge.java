/*
 * Exposes the shared SpeechEvaluator to JavaScript in a WebView and sends engine events back to
 * the page. Page calls pass integer codes, which are mapped to SpeechEvalType, EvalType and
 * RankType, with unknown codes falling back to defaults. Events come back through the inner
 * listener, which escapes string arguments and posts a javascript: URL onto the WebView's thread.
 * The URL calls a page function named callbackPrefix plus the event name. The context comes from
 * the WebView and must be an Activity for file choosing to work.
 */
package app.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.Locale;

import com.nd.pptshell.ai.speech.SpeechEvalType;
import app.permission.PermissionUtils;
import app.speech.common.EvalType;
import app.speech.common.RankType;

public class SpeechJsBridge {
    private final WebView webView;
    /**
     * Prepended to every page callback name; for example "speech." gives "speech.OnResult", and an
     * empty prefix gives the global "OnResult".
     */
    private final String callbackPrefix;
    /**
     * Taken from the WebView when the bridge is built; it stays null if no WebView was given.
     */
    private Context context;

    /**
     * JsBridge的构造方法
     * @param webView 绑定的webView
     * @param callbackPrefix 回调方法的前缀
     */
    public SpeechJsBridge(WebView webView, String callbackPrefix) {
        this.webView = webView;
        // A null prefix becomes empty, so callback names never start with the text "null".
        if (callbackPrefix != null) {
            this.callbackPrefix = callbackPrefix;
        } else {
            this.callbackPrefix = "";
        }
        if(webView != null){
            context = webView.getContext();
        }
    }

    @JavascriptInterface
    public void destroy() {
        SpeechEvaluator.getInstance().destroy();
    }

    /**
     * The message is ignored.
     */
    @JavascriptInterface
    public void log(String msg){
    }
    
    @JavascriptInterface
    public boolean isInitialized() {
        // Reports true whenever the evaluator has a type set, rather than asking it whether it is
        // initialized.
        return SpeechEvaluator.getInstance().getType() != null;
    }

    @JavascriptInterface
    public void init(int typeCode, boolean isOffline) {
        // Any code other than TYPE_XS's code selects TYPE_CS.
        SpeechEvalType type = SpeechEvalType.TYPE_CS;
        if (typeCode == SpeechEvalType.TYPE_XS.getCode()) {
            type = SpeechEvalType.TYPE_XS;
        }

        // If the evaluator already runs in the same mode with the same type, the page gets
        // OnEngineSuccess at once with no re-init. A different mode or type re-inits with this
        // bridge's listener. A first init registers the listener ahead of time and passes null.
        if (SpeechEvaluator.getInstance().isInitialized()) {
            if (SpeechEvaluator.getInstance().isOfflineMode() ==isOffline
                    && SpeechEvaluator.getInstance().getType() == type) {
                listener.onEngineSuccess();
            } else {
                SpeechEvaluator.getInstance().initLegacy(context, type, context.getApplicationContext().getPackageName(), listener, isOffline);
            }
        } else {
            SpeechEvaluator.getInstance().addListener(listener);
            SpeechEvaluator.getInstance().initLegacy(context, type, context.getApplicationContext().getPackageName(), null, isOffline);
        }
    }

    @JavascriptInterface
    public boolean startRecord(String text, int typeCode, int rankCode) {
        // Unknown typeCode values fall back to CN_WORD.
        EvalType evalType = EvalType.CN_WORD;
        if (typeCode == EvalType.CN_WORD.getValue()) {
            evalType = EvalType.CN_WORD;
        } else if (typeCode == EvalType.CN_SENT.getValue()) {
            evalType = EvalType.CN_SENT;
        } else if (typeCode == EvalType.EN_WORD.getValue()) {
            evalType = EvalType.EN_WORD;
        } else if (typeCode == EvalType.EN_SENT.getValue()) {
            evalType = EvalType.EN_SENT;
        } else if (typeCode == EvalType.EN_PRED.getValue()) {
            evalType = EvalType.EN_PRED;
        } else if (typeCode == EvalType.PASS_THROUGH.getValue()) {
            evalType = EvalType.PASS_THROUGH;
        }

        // Any rankCode other than RANK_4's value selects RANK_100.
        RankType rankType = RankType.RANK_100;
        if (rankCode == RankType.RANK_4.getValue()) {
            rankType = RankType.RANK_4;
        }
        return SpeechEvaluator.getInstance().startRecord(context, text, evalType, rankType);
    }

    @JavascriptInterface
    public void stopRecord() {
        SpeechEvaluator.getInstance().stopRecord();
    }

    @JavascriptInterface
    public void startReplay() {
        SpeechEvaluator.getInstance().startReplay(context);
    }

    @JavascriptInterface
    public void stopReplay() {
        SpeechEvaluator.getInstance().stopReplay();
    }

    @JavascriptInterface
    public boolean startWithFile(String path, String text, int typeCode, int rankCode) {
        File file = null;
        // A null path reaches the evaluator as a null File.
        if (path != null) {
            file = new File(path);
        }

        // There is no PASS_THROUGH branch here, so that code maps to CN_WORD for file evaluation,
        // unlike startRecord.
        EvalType evalType = EvalType.CN_WORD;
        if (typeCode == EvalType.CN_WORD.getValue()) {
            evalType = EvalType.CN_WORD;
        } else if (typeCode == EvalType.CN_SENT.getValue()) {
            evalType = EvalType.CN_SENT;
        } else if (typeCode == EvalType.EN_WORD.getValue()) {
            evalType = EvalType.EN_WORD;
        } else if (typeCode == EvalType.EN_SENT.getValue()) {
            evalType = EvalType.EN_SENT;
        } else if (typeCode == EvalType.EN_PRED.getValue()) {
            evalType = EvalType.EN_PRED;
        }

        RankType rankType = RankType.RANK_100;
        if (rankCode == RankType.RANK_4.getValue()) {
            rankType = RankType.RANK_4;
        }
        return SpeechEvaluator.getInstance().startFileRecognition(file, text, evalType, rankType);
    }

    public void notifyChooseFile(final String path) {
        // A null path stays null, and concatenation turns it into the JavaScript string 'null'.
        final String escapedPath = path != null ? escapeJsString(path) : path;
        // Posting runs loadUrl on the WebView's thread, whatever thread calls this method.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callbackPrefix + "OnChooseFile('" + escapedPath + "')");
            }
        });
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void chooseFile() {
        // Without read access, the method only asks for it (request code 0) and returns; the page
        // must call again once it is granted.
        if (PermissionUtils.checkPermission(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return;
        }
        // Opens a picker for any openable file type under request code 1; the picked file comes
        // back through the Activity's result handling, not through this method.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(
                intent,
                1);
    }

    @JavascriptInterface
    public void toast(final String message) {
        // A context that is not an Activity means the toast is dropped silently.
        // JavascriptInterface calls arrive off the UI thread, so the toast is shown through
        // runOnUiThread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Field initializers run before the constructor body, but callbacks read webView only when
     * fired, by which time it is assigned.
     */
    private RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onResult(final String book, final String raw) {
            // Both strings are escaped before being placed in quotes; a null value shows up on the
            // page as the string 'null'.
            String oBook = book;
            if (oBook != null) {
                oBook = escapeJsString(oBook);
            }

            final String nBook = oBook;
            String oRaw = raw;
            if (oRaw != null) {
                oRaw = escapeJsString(oRaw);
            }

            final String nRaw = oRaw;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callbackPrefix + "OnResult('" + nBook + "','" + nRaw + "')");
                }
            });
        }

        @Override
        public void onEngineSuccess() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callbackPrefix + "OnEngineSuccess()");
                }
            });
        }

        @Override
        public void onError(final int errorId, final String errorInfo) {
            String oErrorInfo = errorInfo;
            if (oErrorInfo != null) {
                oErrorInfo = escapeJsString(oErrorInfo);
            }
            final String msg = oErrorInfo;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // errorId is sent as a bare number and only the message is quoted.
                    webView.loadUrl("javascript:" + callbackPrefix + "OnError(" + errorId + ",'"
                            + msg + "')");
                }
            });
        }

        @Override
        public void onReplayCompleted() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // This callback name has no "On", unlike the other events.
                    webView.loadUrl("javascript:" + callbackPrefix + "ReplayCompleted()");
                }
            });
        }

        @Override
        public void onRealTimeVolume(double amp) {
            // The cast truncates toward zero: 37.9 becomes 37 and -0.5 becomes 0.
            final int volume = (int) amp;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callbackPrefix + "OnRealTimeVolume("
                            + volume + ")");
                }
            });
        }

        @Override
        public void onStart() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callbackPrefix + "OnStart()");
                }
            });
        }
    };
}
