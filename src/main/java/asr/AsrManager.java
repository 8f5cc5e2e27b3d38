/*
 * Eager singleton created when the class loads; release does nothing, so it may be called any
 * number of times.
 */
package asr;

/**
 * 语音识别管理。识别由服务端完成（SpeechEngineManager.sentenceRecognition），客户端不持有识别引擎，
 * 所以 release 没有要释放的资源。
 */
public final class AsrManager {

    private static final AsrManager INSTANCE = new AsrManager();

    private AsrManager() {
    }

    public static AsrManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
