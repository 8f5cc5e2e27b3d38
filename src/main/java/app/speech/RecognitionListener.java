/*
 * Callbacks sent to observers for results, engine ready, errors, replay end, live volume and
 * evaluation start.
 */
package app.speech;

public interface RecognitionListener {
    // 当有结果出来的时候，口语是有结果和详细结果。
    void onResult(String book, String raw);

    // 当引擎初始化成功的时候。
    void onEngineSuccess();

    // 当出错的时候。
    void onError(int code, String message);

    // 当回放完成的时候。
    void onReplayCompleted();

    // 当Record的过程中音量实时变化的时候。
    void onRealTimeVolume(double amp);

    // 当Record或File评测开始的时候。
    void onStart();
}
