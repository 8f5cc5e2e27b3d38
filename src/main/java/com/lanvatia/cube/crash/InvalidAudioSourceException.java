/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.lanvatia.cube.crash;

/**
 * 音频源文件不存在。
 */
public class InvalidAudioSourceException extends Exception {
	public InvalidAudioSourceException(String message) {
		super(message);
	}
}
