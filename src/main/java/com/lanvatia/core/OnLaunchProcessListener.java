/*
 * Callbacks of a record-and-score run, handed to the engine helper by RecordTask and RedoTask;
 * results arrive as typed JsonResult values.
 */
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 录音评测过程回调。
 */
public interface OnLaunchProcessListener {

	/**
	 * 录音开始前回调本次录音的最长时长（毫秒），无参考文本时为 Long.MAX_VALUE。
	 */
	void onBeforeLaunch(long duration);

	/**
	 * 引擎返回结果，type 见 {@link JsonResult} 的常量；评测完成时附带录音文件。
	 */
	void onAfterLaunch(int type, JsonResult jsonResult, RecordFile recordFile);

	/**
	 * Reports a failure by code together with its ErrorCode message.
	 */
	void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

	/**
	 * 录音过程中的实时音量（分贝）。
	 */
	void onRealTimeVolume(double volume);
}
