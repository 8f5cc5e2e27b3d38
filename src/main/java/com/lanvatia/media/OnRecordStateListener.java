/*
 * Two no-argument hooks a recorder fires around a recording.
 */
package com.lanvatia.media;

/**
 * 录音开始、停止回调。
 */
public interface OnRecordStateListener {
	void onStart();

	void onStop();
}
