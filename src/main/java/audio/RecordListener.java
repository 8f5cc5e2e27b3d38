package audio;

/**
 * State and error codes are plain ints. AudioRecorder's values are listed at its dispatch sites.
 */
public interface RecordListener {

    /**
     * 播放开始
     */
    void onPlayStart();

    /**
     * 播放停止
     */
    void onPlayStop();

    /**
     * 播放状态
     *
     * @param state 播放状态常量值
     */
    void onPlayState(int state);

    /**
     * 录音开始
     */
    void onRecordStart();

    /**
     * 录音结束
     *
     * @param filePath 录音文件地址
     */
    void onRecordFinished(String filePath);

    /**
     * 录音停止
     */
    void onRecordStop();

    /**
     * 录音异常
     *
     * @param errorCode 异常状态码
     */
    void onRecordError(int errorCode);

}
