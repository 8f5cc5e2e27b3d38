/*
 * Result and error callbacks of a synthesis run, which SynthTask hands to the engine helper's
 * startSynthesis.
 */
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 语音合成过程回调。
 */
public interface OnSyntheProcessListener {

	/**
	 * 合成结束：音频已写入 syntheFile，或引擎返回了 JSON 结果。
	 */
	void onAfterSynthe(int type, JsonResult jsonResult, SyntheFile syntheFile);

	/**
	 * Reports a failure by code together with its ErrorCode message.
	 */
	void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
