/*
 * Enum whose only constant is wav, so every audio type given is wav.
 */
package com.lanvatia.cube.pattern;

/**
 * 送入引擎的音频类型。
 */
public enum AudioType {
	wav
}
