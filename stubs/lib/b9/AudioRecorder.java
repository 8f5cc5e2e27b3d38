// Stand-in for the SingSound evaluation engine (a native cloud/local scorer), which cannot be had.
// It keeps the configuration the app gives it and walks the app through its callbacks: ready after
// start(), begin on flush(), stop and end (code 0) on stopRecording(). It records and scores
// nothing, so there is no recording to play back (getWavPath() stays null).
package b9;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import org.json.JSONObject;

public class AudioRecorder extends AudioRecorderBase {

    private RecordListener recordListener;
    private ErrorListener errorListener;
    private JSONObject initParams;
    private JSONObject request;
    private boolean recording;

    public static AudioRecorder getInstance(Context context) {
        return new AudioRecorder();
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setResourceName(String name) {
    }

    public void setWorkMode(CoreProvideTypeEnum mode) {
    }

    public void setResourceSource(OffLineSourceEnum source) {
    }

    public void configureRecognition(boolean openVad, String vadResource) {
    }

    public JSONObject buildInitParams(String appKey, String secretKey) throws Exception {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setInitParams(JSONObject params) {
        this.initParams = params;
    }

    /** Creates the engine; without init parameters it reports init error 1. */
    public void start() {
        if (initParams == null) {
            if (errorListener != null) {
                errorListener.onInitError(1);
            }
            return;
        }
        recordListener.onReady();
    }

    public JSONObject buildRequest(String userId, JSONObject params) throws Exception {
        return new JSONObject().put("userId", userId).put("request", params);
    }

    public void sendRequest(JSONObject request) {
        this.request = request;
    }

    /** Starts the session sent with sendRequest. */
    public void flush() {
        if (request != null) {
            recording = true;
            recordListener.onBegin();
        }
    }

    public void stopRecording() {
        if (recording) {
            recording = false;
            recordListener.onRecordStop();
            recordListener.onEnd(0, "");
        }
    }

    public String getWavPath() {
        return null;
    }

    public void startPlayback() {
    }

    public void stopPlayback() {
    }

    public void stopAll() {
        stopRecording();
    }

    public void release() {
        recordListener = null;
        errorListener = null;
    }
}
