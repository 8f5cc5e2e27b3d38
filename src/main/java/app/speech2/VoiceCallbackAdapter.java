/*
 * Abstract base that gives empty bodies to SpeechCallback methods, so a listener overrides only
 * the events it needs. The three-argument onFileRecognitionCompleted has no body here, so each
 * concrete subclass must implement it. SpeechManager calls that overload when a sentence
 * recognition fails with an error.
 */
package app.speech2;

public abstract class VoiceCallbackAdapter implements SpeechCallback {

    @Override
    public void onStartSynthetize() {

    }

    @Override
    public void onSynthetizeCompleted(int result, String reason, String path) {

    }

    @Override
    public void onCancelSynthetize() {

    }

    @Override
    public void onInitAudioFileTestEngine(int result, String reason) {

    }

    @Override
    public void onStartAudioFileTest() {

    }

    @Override
    public void onAudioFileTestCompleted(int result, String reason, String json) {

    }

    @Override
    public void onStopAudioFileTest() {

    }

    @Override
    public void onInitASREngine() {

    }

    @Override
    public void onStartRecord() {

    }

    @Override
    public void onStopRecord(String path, long duration, int errCode) {

    }

    @Override
    public void onStartReplay() {

    }

    @Override
    public void onStopReplay() {

    }

    @Override
    public void onReplayCompleted(int errCode) {

    }

    @Override
    public void onStartFileRecognition() {

    }

    /**
     * SpeechManager sends 0 here on success and -1 when a success carried no result.
     */
    @Override
    public void onFileRecognitionCompleted(String text, int errorCode) {

    }

    @Override
    public void onCancelFileRecognition() {

    }
}
