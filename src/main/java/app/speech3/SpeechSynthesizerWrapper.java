/*
 * Implemented by SynthesizerHolder, which forwards both calls to the Baidu SpeechSynthesizer.
 */
package app.speech3;

/**
 * 合成器句柄：停止当前合成与释放。
 */
interface SpeechSynthesizerWrapper {

    /**
     * 停止当前合成，返回 0 表示成功，否则为百度合成的错误码。
     */
    int stop();

    void release();
}
