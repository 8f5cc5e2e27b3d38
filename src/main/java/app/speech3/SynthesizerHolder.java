/*
 * All the work happens in the constructor. It configures the SpeechSynthesizer obtained from
 * getInstance, initialises it and reports the outcome before returning. stop and release then
 * forward straight to that synthesizer.
 */
package app.speech3;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.nd.pptshell.ai.tts.BaseBrowserFragment;

import java.util.Map;

/**
 * 按配置初始化百度合成器，把初始化结果告诉监听者。
 */
class SynthesizerHolder implements SpeechSynthesizerWrapper {

    private final SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();

    SynthesizerHolder(Context context, SynthesizerConfig config, BaseBrowserFragment.TtsInitCallback listener) {
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.listener);
        synthesizer.setAppId(config.appId);
        if (config.textModelFile != null) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, config.textModelFile);
        }
        if (config.authFile != null) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, config.authFile);
        }
        // Runs after the file parameters, so an entry with the same key replaces them; a null
        // params map would throw here.
        for (Map.Entry<String, String> param : config.params.entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        // The callback runs synchronously inside the constructor, so the listener cannot yet hold
        // the new holder. initTts returning 0 means success; any other code means failure.
        if (synthesizer.initTts(config.ttsMode) == 0) {
            listener.onInitSuccess();
        } else {
            listener.onInitFailed();
        }
    }

    @Override
    public int stop() {
        return synthesizer.stop();
    }

    @Override
    public void release() {
        synthesizer.release();
    }
}
