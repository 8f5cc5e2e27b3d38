/*
 * Data flows to the OnRecordListener passed to start, while start and stop events go to a
 * separately registered OnRecordStateListener.
 */
package com.lanvatia.media;

import java.io.File;

/**
 * 录音机：麦克风录音 {@link AIRecorder} 或以音频文件代替录音的 {@link FileRecorder}。
 */
public interface IRecorder {

	boolean isRunning();

	boolean isSynchronizedStop();

	void reset();

	void setOnRecordStateListener(OnRecordStateListener listener);

	void setSynchronizedStop(boolean synchronizedStop);

	/**
	 * 开始录音，音频写入 recordFile 并通过 listener 送出，成功返回 0，失败返回 -1。
	 */
	int start(File recordFile, OnRecordListener listener);

	int stop();
}
