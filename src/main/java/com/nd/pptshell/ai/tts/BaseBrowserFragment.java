/*
 * Abstract contract for a speech-synthesis engine. A caller first calls init with a sound type,
 * parameters and a callback, then calls speak once per text and keeps the returned identity so it
 * can cancel that utterance; release ends use of the engine. Progress for every utterance arrives
 * through TtsCallback, keyed by that same identity.
 */
package com.nd.pptshell.ai.tts;

import android.content.Context;

import com.baidu.tts.client.TtsMode;

/**
 * 语音合成引擎的基类（BaiduTtsEngine）：初始化、合成一段文本、取消与释放，以及回调与参数类型。
 */
public abstract class BaseBrowserFragment {

    /**
     * Must run before speak; the callback given here receives the events of every later utterance.
     */
    public abstract void init(Context context, SoundType soundType, TtsParams ttsParams, TtsCallback callback);

    /**
     * 合成一段文本，返回本次合成的标识（回调中的 identity），未初始化时为 null。
     */
    public abstract String speak(Context context, String text);

    public abstract void cancel(String utteranceId);

    public abstract void release();

    /**
     * 合成过程回调；identity 为 speak 返回的标识，初始化出错时为 null。
     */
    public interface TtsCallback {
        void onStart(String identity);

        /**
         * 合成的音频已写入 path。
         */
        void onAudioReady(String identity, String path);

        void onFinish(String identity);

        void onError(String identity, String message);
    }

    /**
     * 同时关心初始化结果的回调。
     */
    public interface TtsInitCallback extends TtsCallback {
        void onInitSuccess();

        void onInitFailed();
    }

    /**
     * 发音人，speaker 为百度合成接口的 per 参数。
     */
    public enum SoundType {
        Female(0),
        Male(1),
        SpecialMale(2),
        DuXiaoYao(3),
        DuYaYa(4),
        /**
         * The speaker numbers are not contiguous (DuBW maps to 106), so callers must use
         * getSpeaker rather than ordinal().
         */
        DuBW(106);

        private final int speaker;

        SoundType(int speaker) {
            this.speaker = speaker;
        }

        public int getSpeaker() {
            return speaker;
        }
    }

    /**
     * 初始化参数：应用 id、离线文本模型与授权文件名、合成模式（为 null 时用离在线混合）。
     */
    public static class TtsParams {
        public String appId;
        public String txtSourceFileName;
        public String authSourceFileName;
        public TtsMode ttsMode;
    }
}
