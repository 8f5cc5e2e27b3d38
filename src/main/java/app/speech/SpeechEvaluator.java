/*
 * Wraps a single speech-evaluation engine behind a process-wide singleton and forwards recording,
 * replay and file requests to it. The engine is a CS or XS implementation, chosen from the
 * requested type unless an asset config file forces one. Initialization first requests runtime
 * permissions, then builds the engine in setupEngine and gives it an internal RecognitionListener.
 * Every engine event passes through that listener before registered listeners receive it through
 * the notify methods. A shared busy flag rejects overlapping requests, quickly repeated identical
 * errors are throttled, and some engine-specific error codes are remapped. Changing engine type or
 * online mode requires destroy first.
 */
package app.speech;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.speech.lanvatia.LanvatiaEvaluator;
import app.speech.common.ComponentActivator;
import app.speech.common.ComponentEnvironment;
import app.speech.common.ComponentProperties;
import app.speech.common.EvalType;
import app.speech.common.NetworkUtils;
import app.speech.common.RankType;
import com.nd.pptshell.ai.speech.SpeechEvalType;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;

/**
 * Holds at most one delegate engine, and every public operation does nothing or returns false
 * while it is null.
 */
public class SpeechEvaluator extends SpeechEngineBase {
    private static final String TAG = "f";
    /**
     * These four permissions are requested together, and onNext in initWithPermissions receives a
     * single granted-or-not result for the whole set.
     */
    final String REQUIRED_PERMISSIONS[] = {
            Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Volatile is needed so the unlocked first check in getInstance never sees a partly
     * constructed instance.
     */
    private volatile static SpeechEvaluator instance;
    /**
     * Created only by setupEngine and cleared only by destroy. Whether it is null decides if setup
     * builds a new engine or reports a type or mode mismatch.
     */
    private SpeechEngineBase engine;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator getInstance() {
        if (instance == null) {
            synchronized (SpeechEvaluator.class) {
                if (instance == null) {
                    instance = new SpeechEvaluator();
                }
            }
        }

        return instance;
    }

    /**
     * errorCount, lastErrorTime and errorCode together track bursts of the same error code in the
     * throttle in onError.
     */
    private int errorCount = 0;
    private long lastErrorTime = 0;
    private int errorCode = -1;
    private Context context;
    private SpeechEvalType engineType;
    /**
     * This is the internal listener built by setupEngine, not the caller's listener. It stays null
     * until the first setup, so busy and network rejections before then are reported to nobody.
     */
    private RecognitionListener callback;
    /**
     * Set only when setupEngine builds a new engine, so it describes the mode the current engine
     * was created with.
     */
    private boolean offlineMode;
    /**
     * Set by onStart. Cleared by results, by every error except 1003, by stopRecord, and at the
     * start of each setupEngine call.
     */
    private boolean busy;

    /**
     * Returns true only when it has just built a new engine. The caller must then initialize or
     * start that engine. An existing engine makes it return false, and a type or mode mismatch is
     * also reported as an error.
     */
    private boolean setupEngine(boolean online) {
        busy = false;
        // Each call replaces the internal listener, so the handler below is the one that engine
        // calls and the busy checks reach.
        callback = new RecognitionListener() {
            @Override
            public void onResult(String result, String recordPath) {
                Log.e(TAG, "SpeechCallback: onResult");
                busy = false;
                notifyResult(result, recordPath);
            }

            @Override
            public void onEngineSuccess() {
                Log.e(TAG, "SpeechCallback: onEngineSuccess");
                notifyEngineSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "SpeechCallback: onError ,message:" + message);
                // 1003 is the busy code this class sends itself, so busy stays set and the running
                // operation is not disturbed.
                if (errorCode != 1003) {
                    busy = false;
                }
                // A repeat counts only if it has the same code and arrives within 1000 ms of the
                // last error. For example, a first error followed by eleven quick repeats raises
                // errorCount from 1 to 11, and the eleventh repeat triggers the branch below.
                if (System.currentTimeMillis() - lastErrorTime < 1000 && SpeechEvaluator.this.errorCode == errorCode) {
                    errorCount++;
                    if (errorCount > 10) {
                        Log.d(TAG, "cbErrorCount:" + errorCount + ",errorCode:" + errorCode + ",message:" + message);
                        errorCount = 0;
                        // Recording and replay are stopped before the error is forwarded, and the
                        // counter is reset so a new burst must build up again.
                        stopRecord();
                        stopReplay();
                        notifyError(errorCode, message);
                        return;
                    }
                } else {
                    errorCount = 0;
                }

                // Updated only on the paths that were not throttled, so the 1000 ms window always
                // measures from the previous handled error.
                lastErrorTime = System.currentTimeMillis();
                SpeechEvaluator.this.errorCode = errorCode;

                // With a CS engine, these two codes are forwarded unchanged and recording and
                // replay keep running.
                if ((errorCode == 922014 || errorCode == 1006) && getType() == SpeechEvalType.TYPE_CS) {
                    notifyError(errorCode, message);
                    return;
                }

                // With an XS engine, 70005 is reported to listeners as 1006, again without
                // stopping recording or replay.
                if (errorCode == 70005 && getType() == SpeechEvalType.TYPE_XS) {
                    notifyError(1006, message);
                    return;
                }

                // 1003、1004 时不停止录音和回放
                if (errorCode != 1003 && errorCode != 1004) {
                    stopRecord();
                    stopReplay();
                }

                // && binds tighter than ||, so this reads as: 923010 under either CS type, or
                // 70006 under XS. Both cases reach listeners as 3001.
                if (errorCode == 923010 && (getType() == SpeechEvalType.TYPE_CS_FILE || getType() == SpeechEvalType.TYPE_CS)
                        || errorCode == 70006 && getType() == SpeechEvalType.TYPE_XS) {
                    notifyError(3001, message);
                } else {
                    notifyError(errorCode, message);
                }
            }

            @Override
            public void onReplayCompleted() {
                Log.e(TAG, "SpeechCallback: onReplayCompleted");
                notifyReplayCompleted();
            }

            @Override
            public void onRealTimeVolume(double volume) {
                notifyRealTimeVolume(volume);
            }

            @Override
            public void onStart() {
                Log.e(TAG, "SpeechCallback: onStart");
                // Marks the engine busy until a result, an error other than 1003, or stopRecord
                // clears it.
                busy = true;
                notifyStart();
            }
        };

        // A type in the asset config overrides the requested type, and the warning is logged only
        // when the two differ.
        SpeechEvalType tempType = loadEngineTypeFromConfig();
        if (tempType != null) {
            if (engineType != tempType) {
                Log.w(TAG, "当前依赖的语音评测所支持的引擎环境与调用传入的不一致，当前环境只支持：EngineType：" + tempType + ";将强制切换到该引擎");
            }
            engineType = tempType;
        }

        // A new engine is built only when none exists. If engineType matches neither CS nor XS,
        // engine stays null and setup reports failure.
        if (engine == null) {
            if (engineType == SpeechEvalType.TYPE_CS) {
                engine = new LanvatiaEvaluator();
            } else if (engineType == SpeechEvalType.TYPE_XS) {
                engine = new speech.eval.SpeechEvaluator();
            }
            if (engine == null) {
                return false;
            }
            // Offline mode is fixed here for the engine's lifetime, which is why a later mode
            // change is refused below.
            offlineMode = !online;

            return true;
        } else {
            // These errors go through the fresh internal listener. 1001 and 1002 are neither 1003
            // nor 1004, so they also stop recording and replay before reaching listeners. A
            // matching type and mode returns false silently.
            if (engine.getType() != engineType) {
                callback.onError(1001, "please call destroy before you switch to another engine");
            } else if (offlineMode != !online) {
                callback.onError(1002, "please call destroy before you change online mode");
            }

            return false;
        }
    }

    /**
     * Reads engine_configure.property from assets and returns the engine named by the first
     * switch_library line whose value is CS or XS. It returns null when there is no context, no
     * such asset or no such line.
     */
    private SpeechEvalType loadEngineTypeFromConfig() {
        if (context != null) {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open("engine_configure.property");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                do {
                    line = bufferedReader.readLine();
                    if (line != null) {
                        // Inside a do-while, continue jumps to the loop condition. That condition
                        // holds for a non-null line, so scanning goes on with the next line.
                        if (line.trim().startsWith("#"))
                            continue;

                        String[] keyValue = line.trim().split("=");
                        // A switch_library line with any other value is ignored, and scanning
                        // continues.
                        if ("switch_library".equals(keyValue[0].trim())) {
                            // 此处为engine_configure中配置的评测引擎
                            if ("CS".equals(keyValue[1].trim()))
                                return SpeechEvalType.TYPE_CS;
                            else if ("XS".equals(keyValue[1].trim()))
                                return SpeechEvalType.TYPE_XS;
                        }
                    } else {
                        break;
                    }
                } while (line != null);

            } catch (IOException e) {
                // A missing asset ends up here, and the method returns null so the requested type
                // is kept.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }


    /**
     * 初始化方法<br>
     * 先申请所需权限，此过程为异步操作，
     * 如果设置了{@link RecognitionListener} 注册回调的话，
     * 可以在 {@link RecognitionListener#onEngineSuccess()} 评测引擎来源就绪之后执行后面的操作。
     *
     * @param context     用于访问手机硬件的上下文环境(必填,建议为Activity的Context)
     * @param engineType  引擎类型，如 assets/engine_configure.property 里有配置，则以配置为准
     * @param extraString 扩展属性
     * @param callback    当前评测引擎事件回调处理 {@link RecognitionListener}
     * @param offline     是否使用离线评测模式
     */
    public void initWithPermissions(final Context context, final SpeechEvalType engineType, final String extraString, final RecognitionListener callback, final boolean offline) {
        // A null context returns without notifying any listener.
        if (context == null) {
            return;
        }
        RxPermissions.getInstance(context)
                .request(REQUIRED_PERMISSIONS)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean hasPermission) {
                        // The reuse path below keeps the existing engine only if both the offline
                        // flag and the engine type match this request. Otherwise the engine is
                        // destroyed and rebuilt.
                        if (hasPermission) {
                            if (SpeechEvaluator.this.engine != null) {
                                SpeechEngine engine = SpeechEvaluator.this.engine;
                                if (SpeechEvaluator.this.offlineMode == offline && engine.getType() == engineType) {
                                    Log.e(TAG, "已经初始化过同类引擎，不予初始化" + SpeechEvaluator.this.engine.isInitialized());
                                    if (SpeechEvaluator.this.engine.isInitialized()) {
                                        if (callback != null) {
                                            // The supplied callback gets success directly. It is
                                            // added as a listener only afterwards, so it does not
                                            // also receive this success through the broadcast.
                                            callback.onEngineSuccess();
                                        } else {
                                            SpeechEvaluator.this.notifyEngineSuccess();
                                        }
                                    }
                                    // 同意之后，正常的业务依然需要了解当前引擎初始化状态的
                                    SpeechEvaluator.this.addListener(callback);
                                    return;
                                } else {
                                    // destroy also clears all registered listeners, so listeners
                                    // from earlier initializations are dropped before the rebuild.
                                    SpeechEvaluator.this.destroy();
                                }
                            }
                            // 以下为真实的初始化流程
                            try {
                                // Stored before starting so setupEngine sees it, though the asset
                                // config can still override it there.
                                SpeechEvaluator.this.engineType = engineType;
                                if (offline) {
                                    SpeechEvaluator.this.startOffline(context, extraString, callback);
                                } else {
                                    SpeechEvaluator.this.startOnline(context, extraString, callback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(TAG, "required permissions");
                            if (callback != null) {
                                // Permission denial is sent straight to the supplied callback, or
                                // to the listeners. It bypasses the internal handler, so no
                                // throttling or remapping applies.
                                callback.onError(1002, "为保障语音评测正常运行，请将禁止的相关权限开启，否则无法正常运行！");
                            } else {
                                SpeechEvaluator.this.notifyError(1002, "为保障语音评测正常运行，请将禁止的相关权限开启，否则无法正常运行！");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed permission request is only printed, and no listener is told.
                        error.printStackTrace();
                    }
                });
    }

    /**
     * 开启在线模式
     *
     * @param context     上下文
     * @param extraString 扩展字符串
     * @param callback    接口回调
     */
    public void startOnline(Context context, String extraString, RecognitionListener callback) {
        // The online route: initEngine runs setupEngine(true) and resolves credentials, probing
        // assets first.
        initEngine(context, extraString, callback, null);
    }

    /**
     * 开启离线模式
     *
     * @param context     上下文
     * @param extraString 扩展字符串
     * @param callback    接口回调
     */
    public void startOffline(Context context, String extraString, RecognitionListener callback) {
        // The offline route: startEngine runs setupEngine(false) and resolves credentials without
        // the asset probe.
        startEngine(context, extraString, callback, null);
    }

    /**
     * 是否离线模式
     *
     * @return true 表示离线模式
     */
    public boolean isOfflineMode() {
        return offlineMode;
    }


    /**
     * 初始化方法<br>
     * 先申请所需权限，此过程为异步操作，
     * 如果设置了{@link RecognitionListener} 注册回调的话，
     * 可以在 {@link RecognitionListener#onEngineSuccess()} 评测引擎来源就绪之后执行后面的操作。
     *
     * @param context     用于访问手机硬件的上下文环境(必填,建议为Activity的Context)
     * @param engineType  引擎类型，如 assets/engine_configure.property 里有配置，则以配置为准
     * @param extraString 扩展属性
     * @param callback    当前评测引擎事件回调处理 {@link RecognitionListener}
     * @param offline     是否使用离线评测模式
     */
    @Deprecated
    public void initLegacy(final Context context, final SpeechEvalType engineType, final String extraString, final RecognitionListener callback, final boolean offline) {
        initWithPermissions(context, engineType, extraString, callback, offline);
    }

    @Override
    public SpeechEvalType getType() {
        // Null before the first setup and after destroy.
        return engine != null ? engine.getType() : null;
    }

    /**
     * 开始重播当前录音文件<br>
     */
    @Override
    public void startReplay(Context context) {
        if (engine != null) {
            // The busy rejection goes through the internal listener. Because its code is 1003, it
            // neither clears busy nor stops the running recording.
            if (busy) {
                if (callback != null) {
                    callback.onError(1003, "引擎繁忙");
                }
                return;
            }
            engine.startReplay(context);
        }
    }

    /**
     * 开始从指定音频文件换取评测结果<br>
     *
     * @param audioFile  录音文件
     * @param refText    评测参考文本
     * @param evalType   评测类型
     * @param wordRankingType 单词成绩分数范围
     * @return true 操作是否成功
     */
    @Override
    public boolean startFileRecognition(File audioFile, String refText, EvalType evalType, RankType wordRankingType) {
        if (engine != null) {
            if (busy) {
                if (callback != null) {
                    callback.onError(1003, "引擎繁忙");
                }
                return false;
            }
            // The network check uses the context stored at initialization and is skipped in
            // offline mode or when no context was stored.
            if (!offlineMode && context != null && !NetworkUtils.isConnected(context)) {
                if (callback != null) {
                    callback.onError(2006, "网络未连接请检测网络设置");
                }
                return false;
            }

            return engine.startFileRecognition(audioFile, refText, evalType, wordRankingType);
        }
        return false;
    }

    /**
     * 停止重播录音文件<br>
     */
    @Override
    public void stopReplay() {
        if (engine != null) {
            try {
                // Exceptions are swallowed so that destroy and the error handler can continue with
                // the next step.
                engine.stopReplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束并销毁评测引擎，并且释放资源。<br>
     */
    @Override
    public void destroy() {
        // Replay and recording are stopped while the engine still exists, because both methods do
        // nothing once it is null.
        stopReplay();
        stopRecord();
        if (engine != null) {
            try {
                engine.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the engine lets the next setupEngine build a fresh one. Listeners are
            // cleared only when an engine actually existed.
            engine = null;
            clearListeners();
        }
    }

    /**
     * 停止录音<br>
     */
    @Override
    public void stopRecord() {
        if (engine != null) {
            try {
                // busy is cleared before the engine call, so it is cleared even if the engine
                // throws.
                busy = false;
                engine.stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 开始录音<br>
     *
     * @param context  用于访问手机硬件的上下文环境(建议为Activity的Context)
     * @param refText  评测参考文本
     * @param evalType 评测类型
     * @param wordRankingType 单词成绩分数范围
     * @return startSuccess true 表示开始录音成功
     */
    @Override
    public boolean startRecord(Context context, String refText, EvalType evalType, RankType wordRankingType) {
        if (engine != null) {
            try {
                // XS engines are exempt from the busy check, so a new recording may start while
                // busy is set.
                if (busy && getType() != SpeechEvalType.TYPE_XS) {
                    if (callback != null) {
                        callback.onError(1003, "引擎繁忙");
                    }
                    return false;
                }
                // Uses the stored context rather than the context parameter, which is passed on
                // only to the engine.
                if (!offlineMode && this.context != null && !NetworkUtils.isConnected(this.context)) {
                    if (callback != null) {
                        callback.onError(2006, "网络未连接请检测网络设置");
                    }
                    return false;
                }

                // Offline mode refuses the PASS_THROUGH evaluation type with code 2005.
                if (offlineMode && evalType == EvalType.PASS_THROUGH) {
                    if (callback != null) {
                        callback.onError(2005, "离线模式不支持透传");
                    }
                    return false;
                }

                return engine.startRecord(context, refText, evalType, wordRankingType);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isInitialized() {
        return engine != null ? engine.isInitialized() : false;
    }


    /**
     * Stores the context, registers the caller's listener, and initializes only a newly built
     * online engine. When no EngineInfo is given, it derives one from component properties.
     */
    @Override
    protected void initEngine(Context context, String extraString, RecognitionListener callback, EngineInfo engineInfo) {
        //保存引用
        this.context = context;
        //添加回调监听
        addListener(callback);
        //初始化
        if (setupEngine(true)) {
            // Credentials are resolved here only when the component environment is available,
            // otherwise engineInfo stays null.
            if(engineInfo == null) {
                String componentName = null;
                if (getType() == SpeechEvalType.TYPE_CS) {
                    if(ComponentEnvironment.isAvailable()) {
                        componentName = "com.nd.sdp.component.voiceevaluation.lanvatia.voiceevaluation-lanvatia";
                    }
                    // If the CS asset Resources.zip cannot be opened, the online variant of the
                    // component name is chosen instead.
                    AssetManager assets = context.getAssets();
                    try {
                        assets.open("Resources.zip");
                    } catch (IOException e) {
                        if(ComponentEnvironment.isAvailable()) {
                            componentName =
                                    "com.nd.sdp.component.voiceevaluation.lanvatia.voiceevaluation-lanvatia-online";
                        }
                    }
                } else if (getType() == SpeechEvalType.TYPE_XS) {
                    if (ComponentEnvironment.isAvailable()) {
                        componentName = "com.nd.sdp.component.voiceevaluation.singsound.voiceevaluation-singsound";

                    }
                    // XS probes a lowercase resources.zip, and the online variant is chosen on the
                    // same failure.
                    AssetManager assets = context.getAssets();
                    try {
                        assets.open("resources.zip");
                    } catch (IOException e) {
                        if (ComponentEnvironment.isAvailable()) {
                            componentName = "com.nd.sdp.component.voiceevaluation.singsound.voiceevaluation-singsound-online";
                        }
                    }
                }

                if (componentName != null) {
                    if (ComponentEnvironment.isAvailable()) {
                        // 激活组件
                        ComponentActivator.activate(componentName);
                    }
                }
                // appKey is copied into name and secretKey into version, and both must be
                // non-empty for EngineInfo to be built.
                if (ComponentEnvironment.isAvailable()) {
                    String appKey = ComponentProperties.get(componentName, "appKey");
                    String secretId = ComponentProperties.get(componentName, "secretKey");
                    ComponentProperties.get(componentName, "provisionFileName");
                    if(!"".equals(appKey) && !"".equals(secretId)) {
                        engineInfo = new EngineInfo();
                        engineInfo.name = appKey;
                        engineInfo.version = secretId;
                    }
                }

            }
            // The engine receives the internal listener, not the caller's, so every engine event
            // passes the throttle and remap in onError.
            engine.initEngine(context, extraString, this.callback, engineInfo);
        }
    }

    /**
     * The offline counterpart of initEngine, which starts only a newly built engine through
     * setupEngine(false).
     */
    @Override
    protected void startEngine(Context context, String extraString, RecognitionListener callback, EngineInfo engineInfo) {
        //保存引用
        this.context = context;
        //添加回调监听
        addListener(callback);
        //初始化
        if (setupEngine(false)) {
            if(engineInfo == null) {

                String componentName =null;
                // Offline selection depends only on engine type, with no asset probe.
                if (ComponentEnvironment.isAvailable()) {
                    if (getType() == SpeechEvalType.TYPE_CS) {
                        componentName = "com.nd.sdp.component.voiceevaluation.lanvatia.voiceevaluation-lanvatia";

                    } else if (getType() == SpeechEvalType.TYPE_XS) {
                        componentName = "com.nd.sdp.component.voiceevaluation.singsound.voiceevaluation-singsound";

                    }
                    if (componentName != null) {
                        // 激活组件
                        ComponentActivator.activate(componentName);
                    }
                }
                if (ComponentEnvironment.isAvailable()) {
                    String appKey = ComponentProperties.get(componentName, "appKey");
                    String secretId = ComponentProperties.get(componentName, "secretKey");
                    ComponentProperties.get(componentName, "provisionFileName");
                    // Here one non-empty value is enough to build EngineInfo, using the same name
                    // and version mapping as initEngine.
                    if(!"".equals(appKey) || !"".equals(secretId)) {
                        engineInfo = new EngineInfo();
                        engineInfo.name = appKey;
                        engineInfo.version = secretId;
                    }
                }
            }
            // As in initEngine, the engine receives the internal listener.
            engine.startEngine(context, extraString, this.callback, engineInfo);
        }
    }
}
