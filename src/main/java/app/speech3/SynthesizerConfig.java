/*
 * Immutable holder that is passed to SynthesizerHolder, which reads the fields directly; the
 * constructor stores its arguments as given, without checking them.
 */
package app.speech3;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成器的初始化配置：离线文本模型与授权文件、应用 id、合成模式、合成参数和事件监听。
 */
class SynthesizerConfig {

    /**
     * A null value here or in authFile means the matching SDK parameter is not set at all.
     */
    final String textModelFile;
    final String authFile;
    final String appId;
    final TtsMode ttsMode;
    /**
     * Applied after the two file paths, so an entry with the same key wins; it must be non-null
     * but may be empty.
     */
    final Map<String, String> params;
    final SpeechSynthesizerListener listener;

    SynthesizerConfig(String textModelFile, String authFile, String appId, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.textModelFile = textModelFile;
        this.authFile = authFile;
        this.appId = appId;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }
}
