/*
 * A two-value enum whose constants' name() gives the lowercase format names "mp3" and "wav".
 */
package com.lanvatia.media;

/**
 * 录音文件格式。
 */
public enum AudioFormat {
	/**
	 * Declaration order sets ordinal(): mp3 is 0 and wav is 1, so reordering changes both.
	 */
	mp3, wav
}
