/*
 * Unchecked exception with a fixed message; its constructor takes no arguments.
 */
package com.lanvatia.cube.crash;

/**
 * 未配置 userId 且不允许使用设备号代替。
 */
public class IllegalUserIdException extends RuntimeException {
	public IllegalUserIdException() {
		super("userId is null or empty.");
	}
}
