/*
 * An IllegalArgumentException that also carries an ErrorCode message, so a handler can read both
 * the text and the structured error through getErrorMsg.
 */
package com.lanvatia.cube.crash;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 接口参数为空或非法，携带对应的错误码信息。
 */
public class IllegalParameterException extends IllegalArgumentException {

	private final ErrorCode.ErrorMsg errorMsg;

	public IllegalParameterException(String message, ErrorCode.ErrorMsg errorMsg) {
		super(message);
		this.errorMsg = errorMsg;
	}

	public ErrorCode.ErrorMsg getErrorMsg() {
		return errorMsg;
	}
}
