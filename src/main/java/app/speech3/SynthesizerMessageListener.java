/*
 * Only three Baidu listener events reach the TtsCallback, each with its utterance id: playback
 * start, playback finish and error. Synthesis start, data arrival, synthesis finish and playback
 * progress are all dropped, so callers see playback and never the synthesis stage.
 */
package app.speech3;

import android.content.Context;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.nd.pptshell.ai.tts.BaseBrowserFragment;

/**
 * 把百度合成器的播放事件转给合成引擎的监听：开始播放、播放结束和出错。
 */
class SynthesizerMessageListener implements SpeechSynthesizerListener {

    private final Context context;
    private final BaseBrowserFragment.TtsCallback listener;

    SynthesizerMessageListener(Context context, BaseBrowserFragment.TtsCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        listener.onStart(utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        listener.onFinish(utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Flattens the SpeechError into one string; for example, code 7 with description d becomes
        // "AI SDK TTS 7: d".
        listener.onError(utteranceId, "AI SDK TTS " + error.code + ": " + error.description);
    }
}
