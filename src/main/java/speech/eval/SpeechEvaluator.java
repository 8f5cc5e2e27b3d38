/*
 * Drives a speech-evaluation engine through a shared AudioRecorder. initEngine or startEngine
 * checks authorization, stores the listener and an I/O executor, then configures and starts the
 * recorder on a background thread, either cloud-only or with a local resource. Recorder callbacks
 * pass through recordListener, which sets the ready, busy and playing flags and forwards events to
 * the RecognitionListener. startRecord checks those flags and its arguments, builds a JSON request
 * whose coreType follows the EvalType, and sends it. Because startReplay rejects while busy and
 * startRecord rejects while playing, recording and replay exclude each other.
 */
package speech.eval;

import android.content.Context;
import android.text.TextUtils;

import app.speech.EngineInfo;
import app.speech.RecognitionListener;
import app.speech.SpeechEngineBase;

import b9.AudioRecorder;
import b9.AudioRecorderBase;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import com.nd.pptshell.ai.speech.SpeechEvalType;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.speech.common.AuthChecker;
import app.speech.common.EvalType;
import app.speech.common.RankType;
import app.speech.common.TaskExecutors;

import org.json.JSONObject;

public class SpeechEvaluator extends SpeechEngineBase {
    private static final String TAG = "a";
    private boolean ready = false; //准备完成标志
    private AudioRecorder recorder; //音频录制
    private RecognitionListener listener; //语音识别监听
    private boolean playing; //回放播放状态
    private boolean busy; //录音状态
    private EngineInfo appConfig; //引擎信息
    private String sessionId; //会话ID
    
    private Executor executor; //执行器

    /**
     * Incremented by each initRecorderAsync call; destroy captures it so that its delayed release
     * is skipped if the engine was set up again in the meantime.
     */
    private volatile int initGeneration; //初始化代次
    
    //实例化一个录音监听
    AudioRecorderBase.RecordListener recordListener = new AudioRecorderBase.RecordListener() {
        // 录音停止
        @Override
        public void onRecordStop() {
            new StringBuilder().append("threadId: ").append(Thread.currentThread().getId()).append("  onRecordStop");
            // Clearing busy here is what lets startRecord and startReplay accept the next request.
            busy = false;
        }

        // 录音超时
        @Override
        public void onRecordLengthOut() {
            new StringBuilder().append("threadId: ").append(Thread.currentThread().getId())
                    .append("  onRecordLengthOut: 录音超时");
            // A length-out ends the current recording the same way stopRecord does.
            recorder.stopRecording();
        }

        // 结束
        @Override
        public void onEnd(int code, String msg) {
            new StringBuilder().append("threadId: ").append(Thread.currentThread().getId()).append("  onEnd: ")
                    .append(code).append(";msg:").append(msg);
            // Code 0 counts as a normal end; only non-zero codes reach the listener as errors.
            if (code != 0 && listener != null) {
                listener.onError(code, msg);
            }
        }

        // 回放完成
        @Override
        public void onPlayCompleted() {
            new StringBuilder().append("threadId: ").append(Thread.currentThread().getId()).append("  onPlayCompeleted");
            // Clearing playing lets startRecord stop rejecting with 1004.
            playing = false;
            if (listener != null) {
                listener.onReplayCompleted();
            }
        }

        // 录音大小
        @Override
        public void onRecordingSize(byte[] data, int size) {
            new StringBuilder().append("onRecordingSize: ").append(size);
        }

        // 开始
        @Override
        public void onBegin() {
            new StringBuilder().append("threadId: ").append(Thread.currentThread().getId()).append("  onBegin ");
            busy = true;
            // Each recording gets a fresh random session id; busy stays true until onRecordStop or
            // an init error clears it.
            sessionId = UUID.randomUUID().toString();
            if (listener != null) {
                listener.onStart();
            }
        }

        // 准备
        @Override
        public void onReady() {
            new StringBuilder().append("threadId: ").append(Thread.currentThread().getId()).append("  onReady");
            // This is the value isInitialized reports, and initRecorderAsync resets it to false
            // before each setup.
            ready = true;
            if (listener != null) {
                listener.onEngineSuccess();
            }
        }
    }; 

    @Override
    public SpeechEvalType getType() {
        return SpeechEvalType.TYPE_XS; //类型
    }

    @Override
    public void startReplay(Context context) {
        //当前状态的判断等待，忙为true
        if (busy) {
            if (listener != null)
                listener.onError(1003, "引擎繁忙");

            return;
        }

        //判断录音路径是否为空
        if (recorder.getWavPath() == null) {
            // With no recorded file there is nothing to replay, so error 1005 is reported instead.
            notifyError(1005, "未找到评测的录音文件，请先录音评测");
            return;
        }

        //开始播放
        if (recorder != null) {
            recorder.startPlayback();
            playing = true;
        }
    }


    //开始语音识别
    @Override
    public boolean startFileRecognition(File file, String refText, EvalType type, RankType rank) {
        // File-based recognition is not offered by this engine: every call reports 1007 and
        // returns false.
        if (listener != null) {
            listener.onError(1007, "该功能当前引擎暂未实现");
        }

        return false;
    }

    //停止回放录音
    @Override
    public void stopReplay() {
        // playing is cleared before the stop, and stopPlayback exceptions are swallowed, so the
        // flag is reset regardless of what happens.
        playing = false;
        if (recorder != null) {
            try {
                recorder.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //销毁引擎
    @Override
    public void destroy() {
        // Recording stops at once, while the release runs on a separate thread after a 2000 ms
        // pause.
        stopRecord();
        final int generation = initGeneration;
        new Thread(){
            @Override
            public void run(){
                try{
                    Thread.sleep(2000);
                }catch (InterruptedException e ){
                    e.printStackTrace();
                }
                // If initEngine or startEngine ran during the pause, initGeneration no longer
                // matches and the release is skipped; for example, destroy captures 3, a restart
                // bumps it to 4, and the new setup is left intact.
                if(recorder!= null && generation == initGeneration){
                    //释放资源录音相关
                    recorder.stopAll();//停止所有相关任务
                    recorder.release();
                    recorder = null;
                    busy = false;
                    ready = false;
                }
            }
        }.start();
    }

    //停止录音
    @Override
    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecording();
            String path = recorder.getWavPath();
            new StringBuilder().append("WavPath: ").append(path);
        }
    }

    //开始录音
    @Override
    public boolean startRecord(Context context, String refText, EvalType type, RankType rank) {
        if (recorder == null) {
            // A missing recorder throws rather than reporting through the listener; recorder is
            // assigned only on the background init thread, so a call made right after initEngine
            // can land here.
            throw new RuntimeException("请先初始化语音评测引擎");
        }

        // Checks run in the order busy (1003), playing (1004), empty text (2001), null type
        // (2002); the first failure is reported and false is returned.
        if (busy) {
            if (listener != null) {
                listener.onError(1003, "引擎繁忙");
            }

            return false;
        }

        if (playing) {
            if (listener != null) {
                listener.onError(1004, "正在播放回放，请等待回放结束或中止回放");
            }

            return false;
        }

        if (TextUtils.isEmpty(refText)) {
            if (listener != null) {
                listener.onError(2001, "需要评测的文本为空");
            }

            return false;
        }

        if (type == null) {
            if (listener != null) {
                listener.onError(2002, "评测类型为NULL");
            }

            return false;
        }

        //开始录音
        try {
            //评测参数
            JSONObject params = new JSONObject();
            //如果为英文单词评测
            if (type == EvalType.EN_WORD) {
                // Each standard type maps to a fixed coreType; for example, EN_SENT gives coreType
                // en.sent.score, and refText and rank are added below.
                params.put("coreType", "en.word.score");
            } else if (type == EvalType.EN_SENT) {
                params.put("coreType", "en.sent.score");
            } else if (type == EvalType.EN_PRED) {
                params.put("coreType", "en.pred.score");
            } else if (type == EvalType.CN_WORD) {
                params.put("coreType", "cn.word.score");
            } else if (type == EvalType.CN_SENT) {
                params.put("coreType", "cn.sent.score");
            } else if (type == EvalType.PASS_THROUGH) {
                try {
                    // For PASS_THROUGH, refText is the whole JSON parameter object; if it fails to
                    // parse, 2005 is reported, but params stays empty and the request is still
                    // sent.
                    params = new JSONObject(refText);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null){
                        listener.onError(2005, "评测透传参数异常");
                    }
                }
            } else {
                new StringBuilder().append("this type of evaluation is not supported , type code:").append(type);
                if (listener != null) {
                    // Any other type is rejected with 1002 before anything is sent.
                    listener.onError(1002, "暂时不支持该类型的评测:" + type);
                }
                return false;
            }

            if(type != EvalType.PASS_THROUGH) {
                params.put("refText", refText);
                // rank is read only for non-pass-through types, so a null rank there throws and
                // ends up in the catch below.
                params.put("rank", rank.getValue());
            }
            
            // The request is built, sent and flushed in that order; returning true means only that
            // these steps raised no exception.
            JSONObject request = recorder.buildRequest("guest", params);
            recorder.sendRequest(request);
            recorder.flush();

            return true;
        } catch (Exception e) {
            // On failure, busy is cleared and the error goes to the listener with code 0 on the
            // I/O executor rather than on the calling thread.
            busy = false;
            e.printStackTrace();

            if (listener != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(0, e.getMessage());
                    }
                });
            }

            return false;
        }
    }

    @Override
    public boolean isInitialized() {
        return ready;
    }

    /**
     * 初始化
     * @param context
     * @param authId
     * @param listener
     * @param engineInfo
     */
    @Override
    public void initEngine(Context context, String authId, RecognitionListener listener, EngineInfo engineInfo) {
        if(engineInfo == null){
            // With no engine info, a default EngineInfo is built; its name and version later feed
            // buildInitParams.
            appConfig = new EngineInfo();
            appConfig.name = "YOUR_APP_KEY";
            appConfig.version = "YOUR_SECRET_KEY";
        } else {
            appConfig = engineInfo;
        }

        //授权检验
        if (!AuthChecker.check(authId)) {
            listener.onError(0, "Authorization failed");
            return;
        }

        this.listener = listener;
        this.executor = TaskExecutors.getInstance().getIoExecutor();

        // false selects cloud-only mode; startEngine differs only by passing true.
        initRecorderAsync(context, false);
    }

    @Override
    public void startEngine(Context context, String authId, RecognitionListener listener, EngineInfo engineInfo) {
        if(engineInfo == null){
            appConfig = new EngineInfo();
            appConfig.name = "YOUR_APP_KEY";
            appConfig.version = "YOUR_SECRET_KEY";
        } else {
            appConfig = engineInfo;
        }

        if (!AuthChecker.check(authId)) {
            listener.onError(0, "Authorization failed");
            return;
        }

        this.listener = listener;
        this.executor = TaskExecutors.getInstance().getIoExecutor();

        initRecorderAsync(context, true);
    }

    /**
     * 录音引擎初始化：异步执行
     */
    private void initRecorderAsync(final Context context, final boolean withResource) {
        // Incremented before the thread starts, so any pending destroy release sees a mismatch and
        // skips.
        initGeneration++;
        new Thread() {
            @Override
            public void run() {
                try {
                    // isInitialized reports false until onReady fires for this setup.
                    ready = false;
                    recorder = AudioRecorder.getInstance(context);
                    recorder.setRecordListener(recordListener);//回调监听
                    recorder.setErrorListener(new AudioRecorderBase.ErrorListener() {
                        @Override
                        public void onInitError(int errorCode) {
                            // An init failure clears busy so that later calls are not rejected as
                            // busy.
                            busy = false;
                            new StringBuilder().append("Error on audio init ：").append(errorCode);
                        }
                    });

                    //包含本地资源时，云端和本地自适应
                    if (withResource) {
                        // With a resource, the bundled resource.zip is loaded and the recorder may
                        // choose local or cloud evaluation; without one, it works in cloud mode
                        // only.
                        recorder.setResourceName("resource.zip");
                        recorder.setWorkMode(CoreProvideTypeEnum.AUTO);
                        recorder.setResourceSource(OffLineSourceEnum.SOURCE_BOTH);
                    } else {
                        recorder.setWorkMode(CoreProvideTypeEnum.CLOUD);
                    }
                    recorder.configureRecognition(false, null);
                    JSONObject initParams = recorder.buildInitParams(appConfig.name, appConfig.version);
                    recorder.setInitParams(initParams);
                    recorder.start();
                } catch (Exception e) {
                    // Exceptions here are only printed: ready stays false and the listener
                    // receives no callback from this path.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
