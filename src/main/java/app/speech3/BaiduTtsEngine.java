/*
 * A singleton text-to-speech engine that sets up the speech SDK's SpeechSynthesizer for offline
 * and mixed synthesis and fetches online audio files over HTTP. init() asks for runtime
 * permissions when given a FragmentActivity and then calls initAndSpeak(). initAndSpeak() builds
 * one shared listener that passes every SDK event on to all registered callbacks, and it tracks
 * progress in the initializing and initialized flags. Once initialized, speak() queues a
 * SynthesisTask on a single Timer. The task gets an OAuth access token, downloads an MP3 into the
 * external cache and reports start, ready and finish under a random utterance id. cancel() uses
 * that id to stop a queued or running task, and release() tears the engine down so it can be
 * initialized again.
 */
package app.speech3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.nd.pptshell.ai.tts.BaseBrowserFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import app.speech.common.TaskExecutors;
import config.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaiduTtsEngine extends BaseBrowserFragment {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a reference to a
     * partly built engine.
     */
    private static volatile BaiduTtsEngine instance = null;
    private SpeechSynthesizerWrapper synthesizer;
    /**
     * Text whose playback is still running; stopPlayback() reports it to the listener as finished
     * and then clears it.
     */
    private String pendingText = null;
    /**
     * Pairs treated as one batch, where each pair's second value is an utterance id. The listener
     * forwards onStart only for the first id and onFinish only for the last id, so callers see the
     * whole batch as one utterance.
     */
    private List<Pair<String, String>> pendingUtterances;
    /**
     * The fan-out listener built by initAndSpeak(). It stays null until the first initialization
     * attempt, so errors sent to it before then go nowhere.
     */
    protected BaseBrowserFragment.TtsInitCallback listener;
    protected boolean initialized = false;
    private BaseBrowserFragment.SoundType voiceType = BaseBrowserFragment.SoundType.Female;
    private List<BaseBrowserFragment.TtsCallback> callbacks = new ArrayList<>();
    private boolean initializing = false;
    Map<String, String> params = new HashMap<String, String>();

    /**
     * These three values go into the SDK parameters in buildParams() and also into the HTTP query
     * in downloadAudio().
     */
    private int volume = 9; // 音量
    private int speed = 5; // 语速
    private int pitch = 5; // 音调

    /**
     * Requested through RxPermissions in init(). Initialization goes ahead only if every
     * permission is granted.
     */
    String[] requiredPermissions = {
        "android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.MODIFY_AUDIO_SETTINGS",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.ACCESS_WIFI_STATE",
        "android.permission.CHANGE_WIFI_STATE",
    };

    /**
     * Holds syntheses that are queued or running: speak() puts a task here and run() removes it
     * when it ends, so cancel() can reach a task still queued on the timer.
     */
    private Map<String, TimerTask> pendingTasks;
    /**
     * java.util.Timer runs its tasks one after another on a single background thread, so syntheses
     * run in the order speak() was called.
     */
    private Timer timer;

    private BaiduTtsEngine() {
        pendingTasks = new ConcurrentHashMap<>();
        timer = new Timer();
    }

    /**
     * Picks the asset set for the voice. Male, DuBW and SpecialMale use "M", DuXiaoYao uses "X",
     * DuYaYa uses "Y", and every other type uses "F". The chosen model files are written into
     * params.
     */
    private void applyVoiceModel(final Context context, Map<String, String> params, BaseBrowserFragment.SoundType voiceType) {
        OfflineResource offlineResource;
        switch (voiceType) {
            case Male:
            case DuBW:
                offlineResource = createOfflineResource(context, "M");
                break;
            case DuXiaoYao: // 度逍遥
                offlineResource = createOfflineResource(context, "X");
                break;
            case DuYaYa: // 度丫丫
                offlineResource = createOfflineResource(context, "Y");
                break;
            case SpecialMale:
                offlineResource = createOfflineResource(context, "M");
                break;
            default:
                offlineResource = createOfflineResource(context, "F");
                break;
        }
        // The speaker is stored before the null check, so it is set even when the model files
        // cannot be prepared.
        params.put(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(voiceType.getSpeaker()));
        if (offlineResource == null) {
            // The null identity means the listener's onError skips stopPlayback() and only passes
            // the message on to callbacks.
            if (listener != null) listener.onError(null, "AI SDK TTS init offlineResource failure " );
            return;
        }

        // 文本模型文件路径 (离线引擎使用)
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
        // 声学模型文件路径 (离线引擎使用)
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
    }

    private void stopPlayback() {
        if (synthesizer != null) {
            try {
                // The pending text is reported as finished whatever code stop() returns; a
                // non-zero code is only logged.
                int result = synthesizer.stop();
                if (listener != null && pendingText != null) {
                    listener.onFinish(pendingText);
                    pendingText = null;
                }
                logErrorCode(result, "stop");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static BaseBrowserFragment getInstance() {
        if (instance == null ) {
            synchronized (BaiduTtsEngine.class) {
                if (instance == null) {
                    instance = new BaiduTtsEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Only non-zero codes are logged, because zero is treated as success.
     */
    private void logErrorCode(int errorCode, String method) {
        if (errorCode != 0) {
            String message = "error code :" + errorCode + " method:" + method
                    + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ";
            logMessage(message);
        }
    }

    @Override
    public void release() {
        // Stops before releasing so any pending text still gets its onFinish. Exceptions are
        // swallowed, but both flags are still reset, which lets a later init() start from scratch.
        if (synthesizer != null) {
            try {
                stopPlayback();
                synthesizer.release();
                synthesizer = null;
            } catch (Exception e) {
            }
        }
        initialized = false;
        initializing = false;
    }

    /**
     * Has three outcomes. If already initialized, it registers the callback and signals success to
     * it at once. If initialization is in progress, it only registers the callback. Otherwise it
     * stores the voice, builds the listener and starts the synthesizer.
     */
    private void initAndSpeak(final Context context, BaseBrowserFragment.SoundType soundType, BaseBrowserFragment.TtsParams
            params, BaseBrowserFragment.TtsCallback callback) {
        if (initialized) {
            addCallback(callback);
            if (callback != null && callback instanceof BaseBrowserFragment.TtsInitCallback) {
                ((BaseBrowserFragment.TtsInitCallback) callback).onInitSuccess();
            }
            return;
        }
        // While initialization is running, the call only registers this callback and returns.
        if (initializing) {
            addCallback(callback);
            util.LogUtils.log("等待初始化完成中...");
            return;
        }
        if (soundType == null) {
            callback.onError(null, "AI SDK TTS init soundType == null");
            return;
        }
        // The voice chosen here is used later by buildParams() and by every SynthesisTask's per=
        // value.
        voiceType = soundType;
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        listener = new BaseBrowserFragment.TtsInitCallback() {
            @Override
            public void onError(String identity, String message) {
                // A non-null identity marks an error for a specific utterance, so playback is
                // stopped and any batch is dropped. Init-level errors use a null identity and
                // leave playback alone.
                if (identity != null) {
                    stopPlayback();
                    pendingUtterances = null;
                }
                if (callbacks != null) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                        if (callback != null)
                            callback.onError(identity, message);
                    }
                }
            }

            @Override
            public void onAudioReady(String identity, String path) {
                // A usage statistic is reported once for each audio file that becomes ready,
                // before the callbacks run.
                util.StatisticsUtils.report(stats.ServiceConstants.ServiceType.SERVICE_TYPE_BAIDU,
                        stats.ServiceConstants.ServiceName.BAIDU_TTS);
                if (callbacks != null) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                        if (callback != null)
                            callback.onAudioReady(identity, path);
                    }
                }
            }

            @Override
            public void onStart(String identity) {
                // Inside a batch, only the first id's start is passed on, and it is reported under
                // the last id. For example, with ids [a, b, c], onStart(a) reaches callbacks as
                // onStart(c), and onStart(b) is dropped.
                if (pendingUtterances != null && pendingUtterances.size() > 0) {
                    if (identity != null && identity.equals(pendingUtterances.get(0).second)) {
                        if (callbacks != null) {
                            for (int i = 0; i < callbacks.size(); i++) {
                                BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                                if (callback != null)
                                    callback.onStart(pendingUtterances.get(pendingUtterances.size() - 1).second);
                            }
                        }
                    }
                } else {
                    if (callbacks != null) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                            if (callback != null)
                                callback.onStart(identity);
                        }
                    }
                }
            }

            @Override
            public void onFinish(String identity) {
                if (pendingUtterances != null && pendingUtterances.size() > 0) {
                    // Only the last id of a batch ends it. The batch is cleared before callbacks
                    // run, so later events go through the plain else branch.
                    if (identity != null && identity.equals(pendingUtterances.get(pendingUtterances.size() - 1).second)) {
                        pendingUtterances = null;
                        if (callbacks != null) {
                            for (int i = 0; i < callbacks.size(); i++) {
                                BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                                if (callback != null)
                                    callback.onFinish(identity);
                            }
                        }
                    }
                } else {
                    if (callbacks != null) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                            if (callback != null)
                                callback.onFinish(identity);
                        }
                    }
                }
            }

            @Override
            public void onInitSuccess() {
                // Callbacks that came in while initializing was true were only queued, and they
                // learn of success here.
                initialized = true;
                initializing = false;

                if (callbacks != null) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                        if (callback != null && callback instanceof BaseBrowserFragment.TtsInitCallback) {
                            ((BaseBrowserFragment.TtsInitCallback) callback).onInitSuccess();
                        }
                    }
                }
            }

            @Override
            public void onInitFailed() {
                initialized = false;
                initializing = false;
                if (callbacks != null) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        BaseBrowserFragment.TtsCallback callback = callbacks.get(i);
                        if (callback != null && callback instanceof BaseBrowserFragment.TtsInitCallback) {
                            ((BaseBrowserFragment.TtsInitCallback) callback).onInitFailed();
                        }
                    }
                }
            }
        };

        // initializing is set only after initSynthesizer() returns, and any later init() calls
        // wait in the branch above.
        initSynthesizer(context, params);
        initializing = true;
        util.LogUtils.log(instance + ", end");
    }

    private String requestAccessToken(String identity, BaseBrowserFragment.TtsCallback callback) {
        return requestAccessTokenWithCredentials(identity, "YOUR_API_KEY", "YOUR_SECRET_KEY", callback);
    }

    /**
     * Sends a GET to the token endpoint, prints the response headers to stderr, reads the whole
     * body and takes its "access_token" field. On any exception it posts an error to the callback
     * and returns null.
     */
    private String requestAccessTokenWithCredentials(String identity, String clientId, String clientSecret, BaseBrowserFragment.TtsCallback callback) {
        String result;
        String Url = ApiConfig.TTS_HOST + "oauth/2.0/token?grant_type=client_credentials&client_id=" + clientId + "&client_secret=" + clientSecret;
        try {
            URL realUrl = new URL(Url);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            Map map = connection.getHeaderFields();
            for (Object aSet : map.keySet()) {
                System.err.println(aSet + "--->" + map.get(aSet));
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
            String accessToken = json.JsonParser.parseObject(result).getString("access_token");
            return accessToken;
        } catch (Exception e) {
            notifyError(identity, "AI SDK TTS 获取token失败" + e.getMessage(), callback);
        }
        return null;
    }

    /**
     * 初始化语音合成。
     *
     * @param context        应用上下文
     * @param ttsParams      参数设置
     */
    protected void initSynthesizer(final Context context, BaseBrowserFragment.TtsParams ttsParams) {
        // Uses MIX mode unless ttsParams gives a mode. buildParams() also copies the voice model
        // files from assets, which is why it runs before the config is built.
        LoggerProxy.printable(true); // 日志打印在logcat中
        SynthesizerMessageListener _listener = new SynthesizerMessageListener(context, listener);

        // 本地资源文件解压缩
        Map<String, String> params = buildParams(context);
        TtsMode ttsMode = TtsMode.MIX;

        if (ttsParams.ttsMode != null) ttsMode = ttsParams.ttsMode;
        SynthesizerConfig synthesizerConfig = new SynthesizerConfig(ttsParams.txtSourceFileName,
                ttsParams.authSourceFileName,
                ttsParams.appId,
                ttsMode,
                params,
                _listener
        );
        // The holder gets the same fan-out listener as the message listener, so init results and
        // synthesis events reach the same callbacks.
        synthesizer = new SynthesizerHolder(context, synthesizerConfig, listener);
    }


    protected void logMessage(String message) {
        String errorMessage = "AI SDK TTS" + message;
    }

    @Override
    public void init(final Context context, BaseBrowserFragment.SoundType soundType, BaseBrowserFragment.TtsParams ttsParams, final BaseBrowserFragment.TtsCallback callback) {
        // Only a FragmentActivity can host the RxPermissions request. Any other non-null context
        // skips the request and initializes directly, and a null context does nothing.
        if (context != null && context instanceof FragmentActivity) {
            new com.tbruyelle.rxpermissions2.RxPermissions((FragmentActivity) context).request(requiredPermissions)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            rx.DisposableManager.add(d);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // Locks the singleton so two permission results cannot run
                                // initAndSpeak() at the same time and both see initializing as
                                // false.
                                synchronized (instance) {
                                    initAndSpeak(context.getApplicationContext(), soundType, ttsParams, callback);
                                }
                            } else {
                                if (callback != null) {
                                    // The empty identity tells callbacks this is a permission
                                    // failure rather than an error for a specific utterance.
                                    callback.onError("", "为保障tts正常运行请将禁用的相关权限开启，否则无法正常运行！");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } else {
            if (context != null)
                initAndSpeak(context.getApplicationContext(), soundType, ttsParams, callback);
        }
    }

    public void addCallback(BaseBrowserFragment.TtsCallback callback) {
        // Ignores null and duplicate callbacks, so a callback that calls init() twice still gets
        // each event once.
        if (callback != null && callbacks != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Posts the error to the main thread. Nothing is reported when the callback is null.
     */
    protected void notifyError(final String identity, final String message, final BaseBrowserFragment.TtsCallback callback) {
        if (callback != null)
            TaskExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(identity, message);
                }
            });
    }

    /**
     * The OfflineResource constructor copies the voice files out of assets. An IOException there
     * is logged and turned into a null result, which applyVoiceModel() reports.
     */
    protected OfflineResource createOfflineResource(Context context, String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            // IO 错误自行处理
            offlineResource = null;
            e.printStackTrace();
            logMessage("【error】:copy files from assets failed. " + "(IO 错误自行处理，请检查权限及机器存储情况等)" + e.getMessage());
        }
        return offlineResource;
    }

    /**
     * 构建合成参数
     *
     * @return 合成参数Map
     */
    protected Map<String, String> buildParams(Context context) {
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, String.valueOf(volume));
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, String.valueOf(pitch));

        // Uses the SDK's default mix-mode strategy for choosing between online and offline
        // synthesis.
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 设置合成发音人资源
        applyVoiceModel(context, params, voiceType);
        return params;
    }


    @Override
    public void cancel(String utteranceId) {
        // A null or empty id is ignored. An id whose task has already finished has been removed
        // from the map, so that call does nothing.
        if (TextUtils.isEmpty(utteranceId)) return;
        TimerTask task = pendingTasks.remove(utteranceId);
        if (task != null)
            task.cancel();
    }


    @Override
    public String speak(Context context, final String inputText) {

        // Refuses until onInitSuccess has set initialized. The error goes to the listener, so it
        // is lost if no initialization was ever attempted.
        if (!initialized) {
            notifyError(null, "AI SDK TTS尚未初始化", listener);
            return null;
        }

        String identity = UUID.randomUUID().toString();
        BaiduTtsEngine.SynthesisTask synthesisTask = new BaiduTtsEngine.SynthesisTask(context, identity, inputText, listener);
        pendingTasks.put(identity, synthesisTask);
        // A delay of 0 still leaves the task behind any earlier task on the Timer thread. The id
        // is returned right away, before any synthesis has started.
        timer.schedule(synthesisTask, 0);

        return identity;
    }

    /**
     * 语音合成任务
     */
    private class SynthesisTask extends TimerTask {

        private String cacheDir;
        private String utteranceId;
        private String text;
        private Call call;
        private BaseBrowserFragment.TtsCallback callback;

        SynthesisTask(Context context, String utteranceId, String text, BaseBrowserFragment.TtsCallback callback) {
            this.cacheDir = context.getExternalCacheDir().getAbsolutePath();
            this.utteranceId = utteranceId;
            this.callback = callback;
            this.text = text;
        }

        @Override
        public boolean cancel() {
            this.callback = null;
            if (call != null) {
                call.cancel();
            }
            return super.cancel();
        }

        /**
         * Falls back to speaker 0 when no voice type is set.
         */
        private int getVoiceIndex() {
            int index = 0;
            if (voiceType != null) {
                index = voiceType.getSpeaker();
            }
            return index;
        }

        /**
         * Builds a GET query from the URL-encoded UTF-8 text and the current settings. With the
         * defaults and a speaker of 3, it ends "&vol=9&spd=5&pit=5&per=3". The body is streamed in
         * 2048-byte chunks to <cacheDir>/<utteranceId>.mp3.
         */
        private void downloadAudio(final String utteranceId, final String serverUrl, String text, final String accessToken) {

            try {
                text = URLEncoder.encode(text, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The utterance id is sent as cuid, so each request carries its own id.
            String params = "lan=zh&ctp=1&tex=" + text + "&tok=" + accessToken + "&cuid=" + utteranceId + "&vol=" +
                    volume + "&spd=" + speed + "&pit=" + pitch + "&per=" + getVoiceIndex();
            Request request = new Request.Builder().url(serverUrl + params).build();
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            call = httpClient.newCall(request);
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                Response response = call.execute();
                // Any status other than 200 is reported as an error and no file is written. The
                // finally block still closes any open streams.
                if (response.code() != 200) {
                    notifyError(utteranceId, "AI SDK TTS: HTTP " + response.code(), callback);
                    return;
                }
                final byte[] bytes = new byte[2048];
                inputStream = response.body().byteStream();
                final File file = new File(cacheDir + File.separator + utteranceId + ".mp3");
                fileOutputStream = new FileOutputStream(file);
                int n;
                while ((n = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, n);
                }
                // Captures the callback in a local variable so that a cancel() clearing the field
                // after this check cannot null it before the main-thread post runs.
                final BaseBrowserFragment.TtsCallback readyCallback = callback;
                if (readyCallback != null) {
                    TaskExecutors.getInstance().mainThread()
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    readyCallback.onAudioReady(utteranceId, file.getAbsolutePath());
                                }
                            });
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                notifyError(utteranceId, "AI SDK TTS:" + e.getMessage(), callback);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void run() {

            if (callback != null) {
                callback.onStart(utteranceId);
            }
            // Kept registered while running, so cancel() can abort the task.
            pendingTasks.put(utteranceId, this);
            String accessToken = requestAccessToken(utteranceId, callback);
            String serverUrl = ApiConfig.TTS_HOST + "text2audio?";
            downloadAudio(utteranceId, serverUrl, text, accessToken);
            pendingTasks.remove(utteranceId);
            if (callback != null)
                callback.onFinish(utteranceId);
        }
    }


}
