/*
 * Checked exception carrying only a message, so any method that throws it must declare it.
 */
package com.lanvatia.cube.crash;

/**
 * 评测类型与调用不符。
 */
public class InvalidCoreTypeException extends Exception {
	public InvalidCoreTypeException(String message) {
		super(message);
	}
}
