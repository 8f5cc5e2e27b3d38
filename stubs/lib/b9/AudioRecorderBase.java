// Stand-in for the SingSound evaluation SDK's engine base class and its listeners, as the app's
// speech.eval.SpeechEvaluator uses them.
package b9;

public abstract class AudioRecorderBase {

    public interface RecordListener {
        void onRecordStop();

        void onRecordLengthOut();

        void onEnd(int code, String msg);

        void onPlayCompleted();

        void onRecordingSize(byte[] data, int size);

        void onBegin();

        void onReady();
    }

    public interface ErrorListener {
        void onInitError(int errorCode);
    }
}
