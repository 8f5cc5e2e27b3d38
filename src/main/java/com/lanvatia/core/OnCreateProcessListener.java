/*
 * Two-way result of engine creation: LoadEngineTask calls onCompletion for code 0 and onError with
 * the code and its message otherwise.
 */
package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 引擎创建结果回调，见 {@link CoreService#initCore}。
 */
public interface OnCreateProcessListener {

	/**
	 * 引擎创建成功。
	 */
	void onCompletion(int code, Engine engine);

	void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
