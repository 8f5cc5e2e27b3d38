/*
 * MediaPlayer completion listener that logs where playback was started and then ends the
 * assignment with finish2. The class, method and file names are captured by the creator, while the
 * line number is read at completion time.
 */
package com.lanvatia.core;

import android.media.MediaPlayer;

import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.util.logger.LogHelper;

/**
 * 音频播放完毕后的回调监听，播放完成后结束对应的 Assignment
 *
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final String className;
    final String methodName;
    final String fileName;
    final Assignment assignment;
    final CoreEngineHelper manager;

    PlaybackCompletionListener(CoreEngineHelper manager, String className, String methodName, String fileName, Assignment assignment) {
        this.manager = manager;
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.assignment = assignment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The stack comes from the thread delivering the completion, read at depth
        // manager.stackIndex, not from where the listener was created.
        int lineNumber = Thread.currentThread().getStackTrace()[manager.stackIndex].getLineNumber();
        LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " media player complete.");
        this.assignment.finish2();
    }

}
