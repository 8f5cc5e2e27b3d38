package app.speech2;

/**
 * Events raised by SpeechManager. Each is delivered to every registered listener, in order of
 * registration. None carries the manager itself.
 */
public interface SpeechCallback {

    void onStartSynthetize();

    void onSynthetizeCompleted(int result, String reason, String path);

    void onCancelSynthetize();

    /**
     * 初始化语音评测引擎回调
     *
     * @param result
     * @param reason
     */
    void onInitAudioFileTestEngine(int result, String reason);

    /**
     * 语音评测开始
     */
    void onStartAudioFileTest();

    /**
     * 语音评测回调结果
     *
     * @param result
     * @param reason
     * @param json
     */
    void onAudioFileTestCompleted(int result, String reason, String json);

    /**
     * 语音评测结束
     */
    void onStopAudioFileTest();

    /**
     * 初始化asr引擎回调
     */
    void onInitASREngine();

    /**
     * 开始录音回调
     */
    void onStartRecord();

    /**
     * 停止录音回调
     *
     * @param path
     * @param duration
     * @param errCode
     */
    void onStopRecord(String path, long duration, int errCode);

    /**
     * 开始回放录音
     */
    void onStartReplay();

    /**
     * 停止回放录音
     */
    void onStopReplay();

    /**
     * 回放录音完成
     *
     * @param errCode
     */
    void onReplayCompleted(int errCode);

    /**
     * 开始音频文件识别
     */
    void onStartFileRecognition();

    /**
     * 音频文件识别结果回调
     *
     * @param text
     */
    void onFileRecognitionCompleted(String text, int errorCode);

    /**
     * Failure form of file recognition: text is empty and the code and message come from the
     * recognition result's error. The int variant covers success (0) and a success with no data
     * (-1).
     */
    void onFileRecognitionCompleted(String text, String errorCode, String errorMessage);

    /**
     * 音频文件识别取消
     */
    void onCancelFileRecognition();
}
