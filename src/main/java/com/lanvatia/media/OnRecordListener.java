/*
 * Gets audio as byte-array slices, plus coded errors with an ErrorCode.ErrorMsg, live volume and
 * end-of-file.
 */
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 录音数据回调。
 */
public interface OnRecordListener {

	/**
	 * 一段录音数据，data 中从 offset 起 length 个字节。
	 */
	void callback(byte[] data, int offset, int length);

	void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

	void onRealTimeVolume(double volume);

	/**
	 * 文件录音读到文件末尾。
	 */
	void onRecordFileEnd();
}
