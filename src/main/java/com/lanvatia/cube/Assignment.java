/*
 * Runs one speech assignment (score, syn or redo) on its own thread. Engine callbacks hand JSON
 * messages to offerMessage, which queues them while the assignment is running, and run() drains
 * that queue into postJsonResult. postJsonResult reads the message type, ends the assignment on a
 * final result, an error or (for scoring) a VAD stop, and applies score post-processing chosen by
 * the core type. It then calls the launch or synthesis listener. finish() is the one shutdown
 * path: it cancels the optional timeout, stops the engine by assignment type and clears isRunning
 * so the worker loop exits; a timeout needs prepare() and then countdown().
 */
package com.lanvatia.cube;

import android.media.MediaPlayer;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.core.OnSyntheProcessListener;
import com.lanvatia.cube.output.JsonMessage;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.policy.AccuracyPostProcess;
import com.lanvatia.cube.policy.ChinesePostProcess;
import com.lanvatia.cube.policy.ScorePostProcess;
import com.lanvatia.cube.util.logger.LogHelper;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnReplayListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 语音评测作业
 */
public final class Assignment extends Thread {
    private static final String TAG = "Assignment";
    private AssignType assignType;
    private CoreService coreService;
    /**
     * Package-visible so AssignmentTimerTask can clear it; true only between countdown() and
     * either finish() or the timer firing.
     */
    boolean isCounting;
    private Date date;
    private Engine engine;
    private CoreLaunchParam coreParam;
    /**
     * Delay in milliseconds handed to Timer.schedule; both -1 and Long.MAX_VALUE mean no timeout,
     * so prepare() and countdown() do nothing for them.
     */
    private long expiration;
    /**
     * Keeps the loop in run() alive and decides in offerMessage whether a message is queued or
     * handled on the caller's thread; every constructor sets it and only finish() or finish2()
     * clears it.
     */
    private boolean isRunning;
    private RecordFile recordFile;
    private IRecorder recorder;
    /**
     * Set by AssignmentRunnable's constructor; when present, finish() and finish2() call its
     * poll().
     */
    private AssignmentRunnable runnable;
    private SyntheFile syntheFile;
    private Timer timer;
    private TimerTask timerTask;
    private MediaPlayer mediaPlayer;
    private OnReplayListener onReplayListener;
    private OnLaunchProcessListener onLaunchProcessListener;
    private OnSyntheProcessListener onSyntheProcessListener;

    /**
     * 构造作业并启动线程，coreParam 为 null，过期时间 expiration = -1。
     */
    public Assignment(AssignType assignType, Engine engine) {
        // Uses the current time as the date; the chain ends in the five-argument constructor,
        // which starts the thread.
        this(assignType, engine, null, new Date());
    }

    /**
     * 构造作业并启动线程，过期时间 expiration = -1。
     */
    public Assignment(AssignType assignType, Engine engine, CoreLaunchParam coreParam) {
        this(assignType, engine, coreParam, new Date());
    }

    /**
     * 构造作业并启动线程，过期时间 expiration = -1。
     */
    public Assignment(AssignType assignType, Engine engine, CoreLaunchParam coreParam, Date date) {
        this(assignType, engine, coreParam, date, -1);
    }

    /**
     * 构造作业，设置 isRunning = true 并启动线程。
     */
    public Assignment(AssignType assignType, Engine engine, CoreLaunchParam coreParam, Date date, long expiration) {
        coreService = CoreService.getInstance();
        // Created without a capacity bound, so offer() in offerMessage does not have to wait for
        // space in practice.
        messageQueue = new LinkedBlockingQueue<JsonMessage>();

        this.assignType = assignType;
        this.engine = engine;
        this.coreParam = coreParam;
        this.date = date;
        this.expiration = expiration;
        // isRunning must already be true when start() runs, or the loop in run() would exit at
        // once.
        isRunning = true;
        // The thread starts inside the constructor, so run() may already be polling before the
        // caller sets listeners, the record file or the runnable.
        start();
    }

    /**
     * 构造不启动线程的作业，过期时间 expiration = Long.MAX_VALUE。
     */
    public Assignment(AssignType assignType, Date date) {
        this(assignType, date, Long.MAX_VALUE);
    }

    /**
     * Leaves engine and coreParam unset and never calls start(); the two-argument form passes
     * Long.MAX_VALUE, which disables the timeout.
     */
    public Assignment(AssignType assignType, Date date, long expiration) {
        coreService = CoreService.getInstance();
        messageQueue = new LinkedBlockingQueue<JsonMessage>();

        this.assignType = assignType;
        this.date = date;
        this.expiration = expiration;
        isRunning = true;
    }

    /**
     * 将 JsonMessage 转为 JsonResult 后交给 postJsonResult 处理。
     * @param message 评测过程中传回的 json 信息
     * @see JsonResult
     * @return 结果已回调返回 true，否则 false
     */
    private boolean postJsonMessage(JsonMessage message) {
        if (message == null) {
            return false;
        }
        // A null conversion is turned into false by postJsonResult.
        return postJsonResult(message.toJsonResult());
    }


    /**
     * 分析 JsonResult result，按类型结束作业，并将结果回调给评测或合成的监听接口。
     * @see #finish()
     * @return 结果已回调返回 true，结果为空返回 false
     */
    private boolean postJsonResult(JsonResult result) {
        if (result == null) {
            return false;
        }

        // Missing or empty JSON text is dropped before the type switch, so it neither ends the
        // assignment nor reaches a listener.
        if ((result.getJsonText() == null) || (result.getJsonText().length() == 0)) {
            return false;
        }
        // processedResult is the same object as result, so the post-processing below rewrites the
        // caller's JsonResult text in place.
        JsonResult processedResult = result;
        int type = processedResult.getJsonType();
        // The synthesis file goes to the synthesis listener for every type except an error, where
        // it is replaced by null.
        SyntheFile processedSyntheFile = getSyntheFile();
        // Stays null unless a final evaluation arrives for a score assignment, so a record file
        // reaches listeners only with that result; redo always gets null.
        RecordFile processedRecordFile = null;
        // The logged location is read from stack frame medStackIndex of the current thread.
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        LogHelper.logDebug(null, className + "." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + fileName + ":" + lineNumber + ")" + " assignment receive json from engine, " + "assignment is \"" + this + "\" engine is \"" + engine + "\"" + " json type is " + type + " \neach type means " + "{\"1\":\"error\",\"2\":\"vad\",\"3\":\"sound\",\"4\":\"segment\",\"5\":\"evaluate\"}");
        // finish() runs inside this switch, before any listener call, so by the time a listener
        // sees a final or error result the engine is stopped and isRunning is false.
        switch (type) {
            case JsonResult.JSON_EVALUATE:
                // 评测结果，评测作业附带录音文件
                if (AssignType.score == getAssignType()) {
                    processedRecordFile = getRecordFile();
                }
                finish();
                break;

            case JsonResult.JSON_ERROR:
                // 错误结果，合成作业不返回合成文件
                if (AssignType.syn == getAssignType()) {
                    processedSyntheFile = null;
                }
                finish();
                break;

            // Sound and segment messages are intermediate: the assignment keeps running and the
            // message still goes through post-processing and the listener below.
            case JsonResult.JSON_SOUND:

                break;

            case JsonResult.JSON_SEGMENT:

                break;

            case JsonResult.JSON_VAD:
                // A VAD message ends only a score assignment and only when its status flag is set;
                // any other VAD message passes through like a sound message.
                if ((AssignType.score == this.assignType) && result.isVadStatus()) {
                    finish();
                }
        }

        // These branches read coreParam, so score and redo assignments need one set.
        if ((AssignType.score == this.assignType) || (AssignType.redo == this.assignType)) {
            // English word and sentence scoring can get two passes in order: ScorePostProcess when
            // getImproveScroe() is true, then AccuracyPostProcess on that output when
            // isReviseScore() is true.
            if ((coreParam.getCoreType() == CoreType.en_sent_score) || (coreParam.getCoreType() == CoreType.en_word_score)) {
                if (AIConfig.getInstance().getImproveScroe()) {
                    processedResult.setJsonText((new ScorePostProcess())
                            .process(processedResult.getJsonText()));
                }
                if (AIConfig.getInstance().isReviseScore()) {
                    processedResult.setJsonText((new AccuracyPostProcess())
                            .process(processedResult.getJsonText(),
                                    coreParam.getCoreType(), coreParam.getRank(),
                                    coreParam.isOnline()));
                }
            }

            // Chinese word and sentence scoring always get ChinesePostProcess, whatever the config
            // flags say.
            if ((coreParam.getCoreType() == CoreType.cn_word_score) || (coreParam.getCoreType() == CoreType.cn_sent_score)) {
                processedResult.setJsonText((new ChinesePostProcess()).process(processedResult.getJsonText()));
            }

            // en_pred_score gets only the accuracy pass, and only when isReviseScore() is true.
            if ((coreParam.getCoreType() == CoreType.en_pred_score) && AIConfig.getInstance().isReviseScore()) {
                processedResult.setJsonText((new AccuracyPostProcess()).process(processedResult.getJsonText(), coreParam.getCoreType(), coreParam.getRank(), coreParam.isOnline()));
            }

            // A post-processor that leaves the text empty suppresses the callback, even though the
            // assignment may already have been finished above.
            if (processedResult.getJsonText() == null || (processedResult.getJsonText().length() == 0)) {
                return false;
            }

            // type is the original message type, so listeners can tell a final evaluate result
            // from intermediate ones; the launch listener must be set before the first score or
            // redo message arrives.
            this.getOnLaunchProcessListener().onAfterLaunch(type, processedResult, processedRecordFile);
        }
        else if (AssignType.syn == this.assignType) {
            // Synthesis results skip all post-processing and are delivered with the original type.
            this.getOnSyntheProcessListener().onAfterSynthe(type, processedResult, processedSyntheFile);
        }

        // An assignment type other than score, redo or syn reaches no listener but still returns
        // true.
        return true;
    }

    /**
     * Starts the timeout after prepare() has built timer and timerTask; for example, expiration
     * 8000 makes AssignmentTimerTask call finish() eight seconds later unless finish() cancels the
     * timer first. finish() cancels the Timer itself and a TimerTask can be scheduled only once,
     * so every countdown() needs a fresh prepare().
     */
    public void countdown() {
        if ((expiration == Long.MAX_VALUE) || (-1 == expiration)) {
            return;
        }
        isCounting = true;
        timer.schedule(timerTask, expiration);
        new StringBuilder().append("countdown with expiration ").append(expiration);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        new StringBuilder().append("{type:").append(assignType).append(", hashcode:").append(hashCode())
                .append(", isRunning:").append(isRunning).append("}");
    }

    /**
     * 结束作业：取消定时器、停止引擎并移除作业。
     */
    public void finish() {
        // The flag makes finish() run once; later calls, such as the timer firing after a final
        // result, return immediately.
        if (isAssignmentFinish) {
            return;
        }
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        LogHelper.logVerbose(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " " + methodName + " invokes.");

        // Cancels only a timer that countdown() started; the timer task clears isCounting itself
        // before calling finish(), so that path skips the cancel.
        if (isCounting) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment's timer cancelled, assignment is \"" + this + "\"");

            this.timer.cancel();
            isCounting = false;
        }
        // The stop call depends on type: score stops recording through CoreService, syn stops
        // synthesis, and redo only marks the engine not running.
        if (engine.isRunning()) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment's engine stopped, " + "assignment is \"" + this + "\" engine is \"" + engine + "\"");

            if (AssignType.score == this.assignType) {
                coreService.recordStop(engine);
            } else if (AssignType.syn == this.assignType) {
                coreService.synthStop(engine);
            } else if (AssignType.redo == this.assignType) {
                engine.setRunning(false);
            }
        }
        // Removal goes through the registered AssignmentRunnable's poll(); assignments without a
        // runnable skip this step.
        if (runnable != null) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment completed, remove assignment \"" + this + "\"");

            runnable.poll();
        }
        // Clearing isRunning ends the loop in run() within one poll timeout, about a second, and
        // makes offerMessage handle later messages on the calling thread.
        if (isRunning) {
            isRunning = false;
        }
        isAssignmentFinish = true;
    }

    /**
     * Ends a replay: it stops and releases the media player, reports 0 to onReplayListener, calls
     * the runnable's poll() and clears isRunning. It has its own once-only flag, so it runs
     * whether or not finish() already ran.
     */
    public void finish2() {
        if (isAssignmentFinish2) {
            return;
        }
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        LogHelper.logVerbose(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " " + methodName + " invokes.");

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment's media player stopped, " + "assignment is " + "\"" + this + "\"");
            }

            // release() runs whether or not playback was active, and the field is cleared so
            // getMediaPlayer() returns null afterwards.
            mediaPlayer.release();
            mediaPlayer = null;
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment's media player released, " + "assignment is " + "\"" + this + "\"");

        }

        if (onReplayListener != null) {
            // The listener always receives 0, whether playback was stopped here or had already
            // ended.
            onReplayListener.onAfterReplay(0);
        }


        if (runnable != null) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment completed, remove assignment \"" + this + "\"");

            runnable.poll();
        }
        if (isRunning) {
            isRunning = false;
        }

        isAssignmentFinish2 = true;
    }

    public AssignType getAssignType() {
        return assignType;
    }

    public CoreLaunchParam getCoreParam() {
        return coreParam;
    }

    public Date getDate() {
        return date;
    }

    public Engine getEngine() {
        return engine;
    }

    public long getExpiration() {
        return expiration;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public OnLaunchProcessListener getOnLaunchProcessListener() {
        return onLaunchProcessListener;
    }

    public OnReplayListener getOnReplayListener() {
        return onReplayListener;
    }

    public OnSyntheProcessListener getOnSyntheProcessListener() {
        return onSyntheProcessListener;
    }

    public RecordFile getRecordFile() {
        return recordFile;
    }

    public IRecorder getRecorder() {
        return recorder;
    }

    public AssignmentRunnable getRunnable() {
        return runnable;
    }

    public SyntheFile getSyntheFile() {
        return syntheFile;
    }

    /**
     * 作业运行中则将 message 添加到 LinkedBlockingQueue &lt;JsonMessage&gt;，否则调用
     * postJsonMessage(message) 直接处理。
     *
     * @param message
     *            评测过程中传回的json信息
     * @param timeout
     *            传递超时的时间
     * @param unit
     *            传递时间的单位（Time unit）,见 {@link TimeUnit}。
     * @return
     *            添加或处理成功返回 true，失败或被中断返回 false
     */
    public boolean offerMessage(JsonMessage message, long timeout, TimeUnit unit) {
        // While the worker runs, the message is queued and handled on the assignment thread; after
        // finish() clears isRunning, it is handled at once on the calling thread, so late messages
        // such as errors still reach the listener.
        try {
            if (isRunning) {
                return messageQueue.offer(message, timeout, unit);
            }
            return postJsonMessage(message);

        } catch (InterruptedException e) {
            int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            LogHelper.logWarning(e, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment offerMessage interrupted, " + "assignment is \"" + this + "\"");
        }
        return false;
    }

    /**
     * 取出并删除 LinkedBlockingQueue &lt;JsonMessage&gt; 的元素，队列为空时最多等待 timeout。
     *
     * @param timeout
     *            接收超时的时间
     * @param unit
     *            传递时间的单位（Time unit）
     * @return 取出的消息，超时或被中断返回 null
     */
    public JsonMessage pollMessage(long timeout, TimeUnit unit) {
        try {
            // The timeout bounds how long run() blocks, which sets how often it rechecks
            // isRunning.
            return messageQueue.poll(timeout, unit);
        } catch (InterruptedException e) {
            int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            LogHelper.logWarning(e, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment pollMessage interrupted, assignment is " + "\"" + this + "\"");
        }
        return null;
    }

    /**
     * Builds the timer and the task that will call finish(); it must run before countdown() and
     * does nothing for -1 or Long.MAX_VALUE, leaving timer null.
     */
    public void prepare() {
        if ((expiration == Long.MAX_VALUE) || (-1 == expiration)) {
            return;
        }
        timer = new Timer();
        timerTask = new AssignmentTimerTask(this);
    }

    @Override
    public void run() {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        LogHelper.logVerbose(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " " + methodName + " invokes.");

        // Loops until finish() or finish2() clears isRunning; the 1000 ms poll timeout makes it
        // recheck the flag at least once a second even when no messages arrive.
        while (isRunning) {
            JsonMessage message = pollMessage(1000, TimeUnit.MILLISECONDS);
            if (message != null) {
                // Messages are handled one at a time in the order they were offered.
                JsonResult result = message.toJsonResult();
                postJsonResult(result);
            }
        }
    }


    public void setAssignType(AssignType assignType) {
        this.assignType = assignType;
    }

    public void setCoreParam(CoreLaunchParam coreParam) {
        this.coreParam = coreParam;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setOnLaunchProcessListener(OnLaunchProcessListener onLaunchProcessListener) {
        this.onLaunchProcessListener = onLaunchProcessListener;
    }

    public void setOnReplayListener(OnReplayListener onReplayListener) {
        this.onReplayListener = onReplayListener;
    }

    public void setOnSyntheProcessListener(OnSyntheProcessListener onSyntheProcessListener) {
        this.onSyntheProcessListener = onSyntheProcessListener;
    }

    public void setRecordFile(RecordFile recordFile) {
        this.recordFile = recordFile;
    }

    public void setRecorder(IRecorder recorder) {
        this.recorder = recorder;
    }

    public void setRunnable(AssignmentRunnable runnable) {
        this.runnable = runnable;
    }

    public void setSyntheFile(SyntheFile syntheFile) {
        this.syntheFile = syntheFile;
    }

    /**
     * Every log message in this class and in AssignmentTimerTask identifies the assignment by this
     * text, its type plus hashCode().
     */
    @Override
    public String toString() {
        return "A " + assignType + " assignment with hashcode " + hashCode();
    }

    /**
     * Filled by offerMessage and drained by run() through pollMessage; every constructor creates
     * it.
     */
    private LinkedBlockingQueue<JsonMessage> messageQueue;
    /**
     * Index of the stack frame whose class, method, file and line go into log messages;
     * package-visible so AssignmentTimerTask logs the same way.
     */
    int medStackIndex = 2;
    /**
     * Once-only guards for finish() and finish2(); nothing resets them.
     */
    private boolean isAssignmentFinish = false;
    private boolean isAssignmentFinish2 = false;
}
