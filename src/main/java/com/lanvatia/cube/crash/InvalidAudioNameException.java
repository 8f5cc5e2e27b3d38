/*
 * Checked exception carrying only a message, so any method that throws it must declare it.
 */
package com.lanvatia.cube.crash;

/**
 * 录音文件名非法。
 */
public class InvalidAudioNameException extends Exception {
	public InvalidAudioNameException(String message) {
		super(message);
	}
}
