/*
 * Singleton wrapper around the shared BaiduTtsEngine instance. init builds engine parameters from
 * Config and adapts the engine's TtsCallback to this class's Callback, while synthesize, cancel
 * and release pass straight through to the engine. init must come before synthesize, which
 * otherwise returns null.
 */
package com.nd.pptshell.ai.tts;

import android.content.Context;

import app.speech3.BaiduTtsEngine;

/**
 * 语音合成入口：用选定的发音人初始化合成引擎，合成文本并把过程交给 {@link Callback}；
 * 每次合成以返回的序号 sn 标识。
 */
public final class TtsManager {

    private static final TtsManager INSTANCE = new TtsManager();

    /**
     * Obtained once, when the singleton is built, so every TtsManager call goes to the same engine
     * object.
     */
    private final BaseBrowserFragment engine = BaiduTtsEngine.getInstance();

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Speaker speaker, Config config, final Callback callback) {
        BaseBrowserFragment.TtsParams params = new BaseBrowserFragment.TtsParams();
        // Only appId is copied. The other params fields stay null, and apiKey and secretKey are
        // not passed to the engine here.
        params.appId = config.appId;
        // The adapter renames the events (onAudioReady becomes onResult, onFinish becomes onStop)
        // and passes the engine's identity through unchanged as sn.
        engine.init(context, speaker.soundType, params, new BaseBrowserFragment.TtsCallback() {
            @Override
            public void onStart(String identity) {
                callback.onStart(identity);
            }

            @Override
            public void onAudioReady(String identity, String path) {
                callback.onResult(identity, path);
            }

            @Override
            public void onFinish(String identity) {
                callback.onStop(identity);
            }

            @Override
            public void onError(String identity, String message) {
                callback.onError(identity, message);
            }
        });
    }

    /**
     * 开始合成 text，返回序号；引擎未初始化时为 null。
     */
    public String synthesize(Context context, String text) {
        return engine.speak(context, text);
    }

    public void cancel(String sn) {
        engine.cancel(sn);
    }

    public void release() {
        engine.release();
    }

    /**
     * 合成服务的应用凭据。
     */
    public static class Config {
        public String appId;
        public String apiKey;
        public String secretKey;
    }

    /**
     * 发音人。
     */
    public enum Speaker {
        Female(BaseBrowserFragment.SoundType.Female);

        final BaseBrowserFragment.SoundType soundType;

        Speaker(BaseBrowserFragment.SoundType soundType) {
            this.soundType = soundType;
        }
    }

    /**
     * 合成过程回调：开始、音频文件就绪（path）、结束、出错。
     */
    public interface Callback {
        void onStart(String sn);

        void onResult(String sn, String path);

        void onStop(String sn);

        void onError(String sn, String message);
    }
}
