/*
 * Enum whose only constant is speex, so every compression setting is speex.
 */
package com.lanvatia.cube.pattern;

/**
 * 音频上传时的压缩方式。
 */
public enum AudioCompress {
	speex
}
