/*
 * Unchecked exception carrying only a message, so throwing methods need not declare it.
 */
package com.lanvatia.cube.crash;

/**
 * 缺少激活所需的 appKey 或 secretKey。
 */
public class ActivationException extends RuntimeException {
	public ActivationException(String message) {
		super(message);
	}
}
