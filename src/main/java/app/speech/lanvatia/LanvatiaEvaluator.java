/*
 * Wraps the lanvatia CoreService singleton. initEngine builds an online core and startEngine an
 * offline one with no native resources; both store the Engine only when the SDK reports
 * completion. startRecord and startFileRecognition both lead into launch, which refuses calls
 * while busy or replaying, builds a CoreLaunchParam and starts the SDK with the shared
 * launchListener. That listener clears busy on every result or error and remembers the record
 * file, which startReplay later plays. The busy and playing flags together keep evaluation and
 * replay from overlapping.
 */
package app.speech.lanvatia;

import android.content.Context;
import android.text.TextUtils;

import app.speech.EngineInfo;
import app.speech.RecognitionListener;
import app.speech.SpeechEngineBase;
import app.speech.common.EvalType;
import app.speech.common.RankType;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFormat;
import com.lanvatia.media.OnReplayListener;
import com.nd.pptshell.ai.speech.SpeechEvalType;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 驰声（TYPE_CS）评测引擎：用 lanvatia SDK 创建在线或离线引擎，录音或对音频文件评测，回放最近一次录音。
 * 结果以 onResult(评测结果 JSON, 录音文件路径) 送出。
 */
public class LanvatiaEvaluator extends SpeechEngineBase {

    private final CoreService service = CoreService.getInstance();
    private Context context;
    private RecognitionListener listener;
    private Engine engine;
    private boolean online;
    /**
     * busy and playing are written in SDK callbacks and read by the public methods; volatile makes
     * each write visible to the next read on any thread.
     */
    private volatile boolean busy;
    private volatile boolean playing;
    /**
     * Record file of the latest evaluation that returned one; it is kept through later evaluations
     * that return no file, and through destroy.
     */
    private File lastRecord;

    private final OnLaunchProcessListener launchListener = new OnLaunchProcessListener() {
        @Override
        public void onBeforeLaunch(long duration) {
        }

        @Override
        public void onAfterLaunch(int type, JsonResult jsonResult, RecordFile recordFile) {
            // busy is cleared before onResult, so the listener may start the next evaluation from
            // inside the callback.
            if (type == JsonResult.JSON_EVALUATE) {
                busy = false;
                String path = null;
                if (recordFile != null) {
                    lastRecord = recordFile.getRecordFile();
                    path = lastRecord.getAbsolutePath();
                }
                listener.onResult(jsonResult.getJsonText(), path);
            } else if (type == JsonResult.JSON_ERROR) {
                busy = false;
                // errId is read from the error JSON; the code stays -1 when the text is not valid
                // JSON or has no errId.
                int code = -1;
                try {
                    code = new JSONObject(jsonResult.getJsonText()).optInt("errId", -1);
                } catch (Exception ignored) {
                }
                listener.onError(code, jsonResult.getJsonText());
            }
        }

        @Override
        public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
            // SDK-level errors also end the evaluation, so busy is cleared here too.
            busy = false;
            listener.onError(errorCode, errorMsg.getDescription());
        }

        @Override
        public void onRealTimeVolume(double volume) {
            listener.onRealTimeVolume(volume);
        }
    };

    @Override
    public SpeechEvalType getType() {
        return SpeechEvalType.TYPE_CS;
    }

    @Override
    public boolean isInitialized() {
        // A core that exists but is no longer valid counts as not initialised.
        return engine != null && engine.isValid();
    }

    @Override
    protected void initEngine(Context context, String appKey, RecognitionListener listener, EngineInfo engineInfo) {
        load(context, appKey, listener, engineInfo, true);
    }

    @Override
    protected void startEngine(Context context, String appKey, RecognitionListener listener, EngineInfo engineInfo) {
        // Same setup with online set to false: the core gets an empty NativeResource list, and
        // launch later passes online false to CoreLaunchParam.
        load(context, appKey, listener, engineInfo, false);
    }

    /**
     * appKey 与 secretKey 取自组件配置（engineInfo.name / version）；没有组件配置时 appKey 用调用方传入的值，
     * secretKey 与先声引擎一样用占位值。
     */
    private void load(Context context, String appKey, final RecognitionListener listener, EngineInfo engineInfo,
                      boolean online) {
        this.context = context;
        this.listener = listener;
        this.online = online;
        // AIConfig is set before initCore, so the core is created with these keys and with WAV
        // audio.
        AIConfig.getInstance()
                .withAppKey(engineInfo != null ? engineInfo.name : appKey)
                .withSecretKey(engineInfo != null ? engineInfo.version : "YOUR_SECRET_KEY")
                .withAudioFormat(AudioFormat.wav);
        CoreCreateParam createParam = online ? new CoreCreateParam()
                : new CoreCreateParam(new ArrayList<NativeResource>(), false);
        // engine stays null until onCompletion, so launch reports 922014 before then; an init
        // error goes to the listener and leaves engine as it was.
        service.initCore(context, createParam, new OnCreateProcessListener() {
            @Override
            public void onCompletion(int code, Engine created) {
                engine = created;
                listener.onEngineSuccess();
            }

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                listener.onError(errorCode, errorMsg.getDescription());
            }
        });
    }

    @Override
    public boolean startRecord(Context context, String refText, EvalType evalType, RankType rankType) {
        // No LaunchExtension is passed, so no audio file source is set for this run.
        return launch(context, refText, evalType, rankType, null);
    }

    @Override
    public boolean startFileRecognition(File file, String refText, EvalType evalType, RankType rankType) {
        // Missing paths and directories are both rejected with 924010 before the engine state is
        // checked; the launch uses the context saved by load.
        if (file == null || !file.isFile()) {
            listener.onError(924010, ErrorCode.getErrorMsg(924010, 2).getDescription());
            return false;
        }
        LaunchExtension extension = new LaunchExtension();
        try {
            extension.setAudioSource(file.getAbsolutePath());
        } catch (Exception e) {
            listener.onError(924010, e.getMessage());
            return false;
        }
        return launch(context, refText, evalType, rankType, extension);
    }

    /**
     * 检查状态与参数后开始一次评测；中文参考文本先转为拼音。
     */
    private boolean launch(Context context, String refText, EvalType evalType, RankType rankType,
                           LaunchExtension extension) {
        // Checks run in a fixed order and the first failure wins: no engine 922014, busy 1003,
        // replaying 1004, empty text 2001, null type 2002. No check touches busy.
        if (engine == null) {
            listener.onError(922014, ErrorCode.getErrorMsg(922014, 2).getDescription());
            return false;
        }
        if (busy) {
            listener.onError(1003, "引擎繁忙");
            return false;
        }
        if (playing) {
            listener.onError(1004, "正在播放回放，请等待回放结束或中止回放");
            return false;
        }
        if (TextUtils.isEmpty(refText)) {
            listener.onError(2001, "需要评测的文本为空");
            return false;
        }
        if (evalType == null) {
            listener.onError(2002, "评测类型为NULL");
            return false;
        }
        CoreLaunchParam param;
        // For PASS_THROUGH, refText is the whole parameter JSON, so the online flag and rankType
        // are ignored.
        if (evalType == EvalType.PASS_THROUGH) {
            param = new CoreLaunchParam(refText);
        } else {
            param = new CoreLaunchParam(online, coreType(evalType), false, refText, false);
            // Any rankType other than RANK_4, null included, scores on the 100 scale.
            param.setRank(rankType == RankType.RANK_4 ? Rank.rank4 : Rank.rank100);
        }
        // busy is set before recordStart, so any second launch gets 1003 until launchListener
        // reports a result or error.
        busy = true;
        listener.onStart();
        service.recordStart(context, engine, 0, param, launchListener, extension);
        return true;
    }

    /**
     * CN_SENT falls through to default; PASS_THROUGH would too, but launch never sends it here.
     */
    private static CoreType coreType(EvalType evalType) {
        switch (evalType) {
            case EN_WORD:
                return CoreType.en_word_score;
            case EN_SENT:
                return CoreType.en_sent_score;
            case EN_PRED:
                return CoreType.en_pred_score;
            case CN_WORD:
                return CoreType.cn_word_score;
            default:
                return CoreType.cn_sent_score;
        }
    }

    @Override
    public void stopRecord() {
        // Only stops a running evaluation; busy stays set until launchListener reports the result
        // or an error.
        if (engine != null && busy) {
            service.recordStop(engine);
        }
    }

    @Override
    public void startReplay(Context context) {
        // Replay is refused while an evaluation is running, and also when no evaluation has
        // produced a record file yet.
        if (busy) {
            listener.onError(1003, "引擎繁忙");
            return;
        }
        if (lastRecord == null) {
            listener.onError(1005, "未找到评测的录音文件，请先录音评测");
            return;
        }
        service.replayStart(context, lastRecord, new OnReplayListener() {
            @Override
            public void onBeforeReplay(int duration) {
                // playing becomes true only when the SDK reports that replay has started, and
                // false on completion or error; launch checks it to refuse evaluation in between.
                playing = true;
            }

            @Override
            public void onAfterReplay(int code) {
                playing = false;
                listener.onReplayCompleted();
            }

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                playing = false;
                listener.onError(errorCode, errorMsg.getDescription());
            }
        });
    }

    @Override
    public void stopReplay() {
        if (playing) {
            service.replayStop();
        }
    }

    @Override
    public void destroy() {
        // Stops recording and replay before destroying the engine; engine is then set to null, so
        // isInitialized is false and launch reports 922014 until load runs again.
        stopRecord();
        stopReplay();
        if (engine != null) {
            engine.destory();
            engine = null;
        }
    }
}
