/*
 * Singleton that drives recording, replay, speech evaluation, file recognition and text-to-speech,
 * and passes engine events to registered SpeechCallback listeners through notifyListeners. init
 * must run first: it stores a weak context and the runtime, clears earlier state via reset, hooks
 * recorderCallback into AudioRecorder and registers recognitionListener with the runtime.
 * Recording goes postStartRecord, then the permission check, then startRecording with a 100 ms
 * timer, then stopRecord; RecorderCallback reports the outcome as onStopRecord. stopAudioFileTest,
 * startSynthesize and cancelSynthesize check ready flags that initAudioFileTest and initSynthesize
 * set, and report result 5 when a flag is unset.
 */
package app.speech2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.remote.OralEvaluationObserver;
import app.remote.SpeechEngineManager;
import app.speech.RecognitionListener;
import app.speech.SpeechEvaluator;

import asr.AsrManager;

import android.util.Base64;

import audio.AudioRecorder;
import audio.RecordListener;

import com.jalvidor.base.common.entity.AudioUploadRequest;
import com.jalvidor.base.common.entity.PronunciationEvalEntity;
import com.jalvidor.base.common.entity.SpeechEvalRequestEn;
import com.jalvidor.base.common.entity.WordRecognitionResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.nd.pptshell.ai.tts.TtsManager;
import com.tbruyelle.rxpermissions3.RxPermissions;

import app.runtime.AppRuntime2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeechManager {

    private static final String TAG = "b";


    /**
     * Created on first use by getInstance, under a lock on the class.
     */
    private static SpeechManager instance;


    /**
     * Held weakly so the manager does not keep an activity alive; get() returns null once it is
     * collected, and a recording request then only logs an error.
     */
    private WeakReference<Context> context;
    private AppRuntime2 appRuntime;


    /**
     * Notified in insertion order; addListener skips any callback already present by equals.
     */
    private List<SpeechCallback> listeners = new ArrayList<>();
    private String appId;
    private String apiKey;
    private String secretKey;
    /**
     * Handle returned by TtsManager.synthesize; null or empty means nothing is in progress, and
     * cancelSynthesize returns early on it. reset and the TTS result, stop and error callbacks
     * clear it.
     */
    private String synthesizedPath;
    /**
     * Set by initSynthesize straight away and cleared by reset.
     */
    private boolean synthesizeReady = false;
    /**
     * Set only when the evaluation engine reports onEngineSuccess, and cleared by reset.
     */
    private boolean audioTestReady = false;
    /**
     * Wall-clock times from onRecordStart and onRecordStop; their difference is the duration
     * reported when useFixedDuration is false.
     */
    private long recordStartTime = 0;
    private long recordStopTime = 0;

    private Disposable recordDisposable;
    /**
     * Requested recording length in milliseconds, used both as the take() count and, divided by
     * 100, as the tick on which recording stops.
     */
    private long recordDuration = 0;
    /**
     * Chooses which duration onRecordFinished reports: recordDuration when true, measured stop
     * minus start when false.
     */
    private boolean useFixedDuration = true;
    /**
     * A single instance, so reset removes the same object that init added to AudioRecorder.
     */
    private RecorderCallback recorderCallback = new RecorderCallback();

    /**
     * Receives AudioRecorder events and turns recording and playback changes into SpeechCallback
     * calls; onRecordStop only stores the time and notifies no one.
     */
    public class RecorderCallback implements RecordListener {

        @Override
        public void onRecordStop() {
            FLog.d(TAG, "录音onRecordStop");
            // This must run before onRecordFinished for the measured duration to belong to the
            // current recording; otherwise the previous recording's stop time is used.
            recordStopTime = System.currentTimeMillis();
        }

        @Override
        public void onPlayState(final int errCode) {
            FLog.d(TAG, "onPlayComplete，errCode： " + errCode);

            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback listener) {
                    listener.onReplayCompleted(errCode);
                }
            });
        }

        @Override
        public void onRecordError(final int error) {
            FLog.d(TAG, "录音onRecordError: " + error);

            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback listener) {
                    // Errors reach listeners as a stopped recording with an empty path, zero
                    // duration and the recorder's error code.
                    listener.onStopRecord("", 0, error);
                }
            });
        }

        @Override
        public void onPlayStart() {
            FLog.d(TAG, "播放录音onPlayStart ");
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback l) {
                    l.onStartReplay();
                }
            });
        }

        @Override
        public void onRecordFinished(final String result) {
            FLog.d(TAG, "录音onRecordResult : " + result);
            // Example: startRecording(3000) stops on tick 30. The tick sets useFixedDuration to
            // true, but stopRecord clears it again while the recorder still reports recording, so
            // the measured stop minus start time is reported here. A fixed 3000 is reported only
            // if the flag is still true when this runs.
            if (useFixedDuration) {
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback listener) {
                        listener.onStopRecord(result, recordDuration, 0);
                    }
                });
            } else {
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback listener) {
                        listener.onStopRecord(result, recordStopTime - recordStartTime, 0);
                    }
                });
            }

        }

        @Override
        public void onRecordStart() {
            FLog.d(TAG, "录音onRecordStart");
            // Taken on the recorder's start event, not when startRecording was called, so the
            // permission and setup delay is not counted.
            recordStartTime = System.currentTimeMillis();
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback listener) {
                    listener.onStartRecord();
                }
            });

        }

        @Override
        public void onPlayStop() {
            FLog.d(TAG, "播放录音onPlayStop ");
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback l) {
                    l.onStopReplay();
                }
            });
        }
    }

    /**
     * Registered with the runtime in init and unregistered in reset; turns runtime results for
     * sentence recognition and oral evaluation into listener calls.
     */
    private final OralEvaluationObserver
            recognitionListener = new OralEvaluationObserver() {

        @Override
        public void onSentenceRecognized(boolean success, final WordRecognitionResult result) {
            // A success that carries no result still completes, with errorCode -1 and a fixed
            // text, so listeners are not left waiting.
            if (success) {
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback l) {
                        if (result != null)
                            l.onFileRecognitionCompleted(result.result, 0);
                        else
                            l.onFileRecognitionCompleted("result no data", -1);
                    }
                });
            } else {
                // A failure without a result object or without an error object notifies no one.
                if (result != null && result.error != null) {
                    // 完成识别回调
                    SpeechManager.this.notifyListeners(new ListenerAction() {
                        @Override
                        public void apply(SpeechCallback l) {
                            l.onFileRecognitionCompleted("", result.error.code, result.error.message);
                        }
                    });
                }
            }
        }

        @Override
        public void onOralProcessInit(boolean success, final PronunciationEvalEntity result) {

            if (success) {
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback l) {
                        // The entity is serialised with GsonUtil and passed as the json argument
                        // with result 0.
                        if (result != null)
                            l.onAudioFileTestCompleted(0, "语音评测成功", GsonUtil.fromObject2Json(result));
                        else
                            l.onAudioFileTestCompleted(-1, "result no data", "");
                    }
                });
            } else {
                SpeechManager.this.notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback l) {
                        l.onAudioFileTestCompleted(-1, "", "");
                    }
                });
            }

        }
    };

    /**
     * One callback invocation; notifyListeners applies it to each registered listener in turn.
     */
    public interface ListenerAction {
        void apply(SpeechCallback l);
    }

    private SpeechManager() {

    }

    /**
     * Runs synchronously on the caller's thread, so listeners are called on whichever thread
     * raised the event.
     */
    private void notifyListeners(ListenerAction action) {
        for (SpeechCallback callback : listeners) {
            action.apply(callback);
        }
    }

    /**
     * Disposes any earlier timer, then starts a tick every 100 ms from 0 ms. Example: duration
     * 5000 stops on tick 50, about 5 s in; duration 250 truncates to tick 2, about 200 ms; any
     * duration under 100 stops on the first tick; duration 0 makes take(0) emit nothing, so only
     * stopRecord ends the recording.
     */
    private void startRecording(long duration) {
        recordDuration = duration;
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            recordDisposable.dispose();
        }

        recordDisposable = Observable
                .interval(0L, 100L, TimeUnit.MILLISECONDS)
                .take(recordDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        FLog.d(TAG, "开始录音：" + aLong);
                        if (aLong >= recordDuration / 100) {
                            useFixedDuration = true;
                            recordDisposable.dispose();
                            stopRecord();
                        }
                    }
                });

        // When this runs on the main thread, as it does through postStartRecord, the first tick is
        // delivered only after this method returns, so the recorder has started before any stop
        // check.
        AudioRecorder.getInstance().startRecording();
    }

    /**
     * Sends onAudioFileTestCompleted with result 5 and returns false until the evaluation engine
     * has reported success.
     */
    private boolean isAudioTestReady() {
        if (!audioTestReady) {
            FLog.d(TAG, "请先初始化语音评测引擎");
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback listener) {
                    listener.onAudioFileTestCompleted(5, "", "");
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Expects the weakly held context to be a live FragmentActivity. If it is any other type or
     * has been collected, an error is logged and nothing is recorded. A refused permission is reported as onStopRecord with
     * errCode 1, whether or not a rationale should be shown.
     */
    private void checkPermissionAndRecord(final long duration) {
        if (!(context.get() instanceof FragmentActivity)) {
            FLog.e(TAG, "传入的context必须为activity类型");
            return;
        }
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context.get());

        // If the permission is already granted, recording starts at once with no prompt.
        boolean granted = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
        if (granted) {
            startRecording(duration);
        } else {
            if (context.get() instanceof Activity) {
                rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new io.reactivex.rxjava3.functions.Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean _granted) throws Throwable {
                                if (_granted) {
                                    startRecording(duration);
                                } else {
                                    // At least one permission is denied
                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context.get(), Manifest.permission.RECORD_AUDIO)) {
                                        notifyListeners(new ListenerAction() {
                                            @Override
                                            public void apply(SpeechCallback listener) {
                                                listener.onStopRecord("", 0, 1);
                                            }
                                        });
                                    } else {
                                        notifyListeners(new ListenerAction() {
                                            @Override
                                            public void apply(SpeechCallback listener) {
                                                listener.onStopRecord("", 0, 1);
                                            }
                                        });
                                    }
                                }
                            }
                        });
            } else {
                FLog.e(TAG, "传入的context必须为activity类型");
            }
        }
    }

    /**
     * Sends onSynthetizeCompleted with result 5 and returns false until initSynthesize has run.
     */
    private boolean isSynthesizeReady() {
        if (!synthesizeReady) {
            FLog.d(TAG, "请先初始化语音合成引擎");
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback l) {
                    l.onSynthetizeCompleted(5, "", "");
                }
            });
            return false;
        } else {
            return true;
        }
    }

    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    /**
     * 释放语音相关资源，需要反初始化时调用
     */
    public void reset() {
        // Releases TTS, ASR and the evaluator, clears both ready flags and the synthesis handle,
        // detaches recorderCallback, stops playback and unregisters recognitionListener. It
        // dereferences appRuntime, so calling it before any init throws NullPointerException.
        TtsManager.getInstance().release();
        AsrManager.getInstance().release();
        SpeechEvaluator.getInstance().destroy();
        synthesizedPath = "";
        synthesizeReady = false;
        audioTestReady = false;
        AudioRecorder.getInstance().removeListener(recorderCallback);
        AudioRecorder.getInstance().stopPlaying();
        appRuntime.unregisterObserver(recognitionListener);
    }

    /**
     * The runtime is stored before reset because reset unregisters from it. reset also removes
     * recorderCallback, which is added again below. The stored credentials are read later by
     * initAudioFileTest (appId) and initSynthesize (all three).
     */
    public void init(final Context context, AppRuntime2 runtime, String appId, String apiKey, String secretKey) {
        this.context = new WeakReference<>(context);
        this.appRuntime = runtime;
        reset();
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        AudioRecorder.getInstance().setContext(this.context);
        AudioRecorder.getInstance().addListener(recorderCallback);
        ServiceClient.getInstance().init();
        appRuntime.registerObserver(recognitionListener);
    }

    /**
     * Hands the work to the main looper so the permission check and timer setup run on the UI
     * thread; it returns before recording starts.
     */
    public void postStartRecord(final long duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checkPermissionAndRecord(duration);
            }
        });
    }

    /**
     * Playback events come back through RecorderCallback as onPlayStart, onPlayStop and
     * onPlayState.
     */
    public void playRecording(int errCode, String path) {
        AudioRecorder.getInstance().play(path);

    }

    /**
     * Without a ready engine, only the result-5 notice is sent; otherwise the evaluator stops
     * recording and onStopAudioFileTest follows.
     */
    public void stopAudioFileTest() {
        if (!isAudioTestReady())
            return;

        SpeechEvaluator.getInstance().stopRecord();
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(SpeechCallback l) {
                l.onStopAudioFileTest();
            }
        });
    }

    public void addListener(SpeechCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(SpeechCallback callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    /**
     * 上传音频
     *
     * @param audioPath
     */
    public void uploadVoiceEvaluation(String audioPath, SpeechEvalRequestEn request) {
        // A missing file reports result 3. Read errors only print the stack trace and return
        // without notifying. The file is read with one read call into a buffer 100 bytes longer
        // than the file, and only the bytes read are Base64-encoded, without line breaks. No
        // listener is notified here; results arrive through recognitionListener.onOralProcessInit.
        File file = new File(audioPath);
        int size;
        String file_Base64;
        if (!file.exists()) {
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback l) {
                    l.onAudioFileTestCompleted(3, "路径为空", "");
                }
            });
            return;
        }
        try {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length() + 100];
            size = inputFile.read(buffer);
            file_Base64 = Base64.encodeToString(buffer, 0, size, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        request.UserVoiceData = file_Base64;
        // The manager the runtime returns for key 10 must be a SpeechEngineManager, or the cast
        // throws ClassCastException.
        SpeechEngineManager engineManager = (SpeechEngineManager) appRuntime.getManager(10);
        engineManager.transmitOralProcess(request);
    }

    public void recognizeFile(String file, AudioUploadRequest request) {
        // The file's existence is not checked, so a missing file ends in the FileNotFoundException
        // branch without notifying listeners.
        File filetemp = new File(file);
        int size;
        String file_Base64;
        try {
            FileInputStream inputFile = new FileInputStream(filetemp);
            byte[] buffer = new byte[(int) filetemp.length() + 100];
            size = inputFile.read(buffer);
            file_Base64 = Base64.encodeToString(buffer, 0, size, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        request.SourceType = 1;
        request.VoiceFormat = "wav";
        request.Data = file_Base64;
        // DataLen is the raw byte count, not the Base64 length. Example: a 32000-byte file read in
        // full gives DataLen 32000 and a Base64 string of 42668 characters.
        request.DataLen = size;

        SpeechEngineManager engineManager = (SpeechEngineManager) appRuntime.getManager(10);
        engineManager.sentenceRecognition(request);

        // onStartFileRecognition is sent after the request has been handed off, not before.
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(SpeechCallback l) {
                l.onStartFileRecognition();
            }
        });
    }

    /**
     * Acts only while the recorder is recording. Clearing useFixedDuration here makes
     * onRecordFinished report the measured time, and disposing the timer prevents a later
     * automatic stop.
     */
    public void stopRecord() {
        if (AudioRecorder.getInstance().isRecording()) {
            useFixedDuration = false;
            AudioRecorder.getInstance().stopRecording();
            if (recordDisposable != null && !recordDisposable.isDisposed()) {
                recordDisposable.dispose();
            }
        }
    }

    public void stopReplay() {
        AudioRecorder.getInstance().stopPlaying();
    }

    /**
     * If the engine is already ready, listeners get an immediate success and the engine is not
     * restarted. Otherwise startOnline is called with the stored context and appId, and
     * audioTestReady becomes true only in onEngineSuccess.
     */
    public void initAudioFileTest() {
        if (audioTestReady) {
            notifyListeners(new ListenerAction() {
                @Override
                public void apply(SpeechCallback listener) {
                    listener.onInitAudioFileTestEngine(0, "");
                }
            });

            return;
        }
        SpeechEvaluator.getInstance().startOnline(context.get(), appId, new RecognitionListener() {
            @Override
            public void onStart() {
                FLog.d(TAG, "语音评测onStart");
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback listener) {
                        listener.onStartAudioFileTest();
                    }
                });

            }

            @Override
            public void onResult(final String result, String recordPath) {
                FLog.d(TAG, "语音评测onResult: " + result);
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback listener) {
                        listener.onAudioFileTestCompleted(0, "语音评测成功", result);
                    }
                });
            }

            @Override
            public void onError(final int errCode, final String message) {
                FLog.d(TAG, "语音评测onError, errorCode: " + errCode + "， message:" + message);

                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback listener) {
                        // The error message is passed in the json argument, with result -1.
                        listener.onAudioFileTestCompleted(-1, "语音评测失败", message);
                    }
                });
            }

            @Override
            public void onRealTimeVolume(double d) {

            }

            @Override
            public void onEngineSuccess() {
                FLog.d(TAG, "语音评测onEngineSuccess");
                audioTestReady = true;
                notifyListeners(new ListenerAction() {
                    @Override
                    public void apply(SpeechCallback listener) {
                        listener.onInitAudioFileTestEngine(0, "");
                    }
                });
            }

            @Override
            public void onReplayCompleted() {
                FLog.d(TAG, "语音评测onReplayCompleted");
            }
        });
    }

    public void initSynthesize() {
        // Marked ready before the TTS engine is set up, so startSynthesize is accepted right after
        // this call without waiting for any engine callback.
        synthesizeReady = true;

        TtsManager.Config params = new TtsManager.Config();
        params.appId = appId;
        params.apiKey = apiKey;
        params.secretKey = secretKey;

        TtsManager
                .getInstance()
                .init(context.get(), TtsManager.Speaker.Female, params, new TtsManager.Callback() {
                    @Override
                    public void onStart(final String sn) {
                        FLog.d(TAG, "语音合成onStart, sn: " + sn);
                        notifyListeners(new ListenerAction() {
                            @Override
                            public void apply(SpeechCallback listener) {
                                listener.onStartSynthetize();
                            }
                        });
                    }

                    @Override
                    public void onResult(String sn, final String path) {
                        FLog.d(TAG, "语音合成onResult, sn: " + sn + " path: " + path);
                        // Clearing the handle here, on stop and on error makes a later
                        // cancelSynthesize only log and return.
                        synthesizedPath = "";
                        notifyListeners(new ListenerAction() {
                            @Override
                            public void apply(SpeechCallback listener) {
                                listener.onSynthetizeCompleted(0, "", path);
                            }
                        });
                    }

                    @Override
                    public void onStop(String sn) {
                        FLog.d(TAG, "语音合成onStop, sn: " + sn);
                        synthesizedPath = "";
                    }

                    @Override
                    public void onError(String sn, final String message) {
                        FLog.d(TAG, "语音合成onError, sn: " + sn + " message: " + message);
                        synthesizedPath = "";
                        notifyListeners(new ListenerAction() {
                            @Override
                            public void apply(SpeechCallback listener) {
                                listener.onSynthetizeCompleted(-1, message, "");
                            }
                        });
                    }
                });
    }

    public void startSynthesize(final String content, int seed) {
        if (!isSynthesizeReady())
            return;

        // The returned value is kept as the handle that cancelSynthesize passes to
        // TtsManager.cancel.
        synthesizedPath = TtsManager.getInstance().synthesize(context.get(), content);
    }

    public void cancelSynthesize() {
        if (!isSynthesizeReady())
            return;

        // With nothing in progress, it only logs; no onCancelSynthetize is sent.
        if (TextUtils.isEmpty(synthesizedPath)) {
            FLog.d(TAG, "未开始合成语音");
            return;
        }
        TtsManager.getInstance().cancel(synthesizedPath);

        notifyListeners(new ListenerAction() {
            @Override
            public void apply(SpeechCallback listener) {
                listener.onCancelSynthetize();
            }
        });
    }

    /**
     * Only notifies listeners; nothing is sent to the engine manager or the recognizer.
     */
    public void cancelFileRecognition() {
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(SpeechCallback listener) {
                listener.onCancelFileRecognition();
            }
        });
    }

    /**
     * Lets code outside this class broadcast onInitASREngine; nothing here initialises the ASR
     * engine.
     */
    public void notifyAsrEngineInit() {
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(SpeechCallback listener) {
                listener.onInitASREngine();
            }
        });
    }
}
