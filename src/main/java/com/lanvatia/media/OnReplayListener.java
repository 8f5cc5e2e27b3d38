/*
 * Reports the duration before playback, a result code after it, and coded errors with their
 * ErrorMsg.
 */
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 录音回放回调。
 */
public interface OnReplayListener {

	/**
	 * 开始播放前回调音频时长（毫秒）。
	 */
	void onBeforeReplay(int duration);

	void onAfterReplay(int code);

	void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
