/*
 * Replays a recorded file on a worker thread: each chunk read from owner.mRecordFile into
 * owner.buffer goes to the record listener as if it were live audio. Start, stop and file-end
 * events go to the owner's listeners. The loop runs until end of file or until owner.running is
 * cleared elsewhere, and owner.reset() always runs last.
 */
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 回放音频文件任务
 */
class FileReplayTask implements Runnable {

    final FileRecorder owner;

    FileReplayTask(FileRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 回放音频文件
        boolean first = true;
        try {
            owner.recorder = new RandomAccessFile(owner.mRecordFile, "r");
            owner.running = true;
            while (owner.running) {
                int length = owner.recorder.read(owner.buffer);
                if (-1 == length) {
                    break;
                } else {
                    // onStart fires only once the first chunk has been read, so an empty file
                    // produces onStop without onStart.
                    if (first) {
                        first = false;
                        if (owner.onRecordStateListener != null) {
                            owner.onRecordStateListener.onStart();
                        }
                    }
                    owner.mOnRecordListener.callback(owner.buffer, 0, length);
                }
            }
            if (owner.onRecordStateListener != null) {
                owner.onRecordStateListener.onStop();
            }
        } catch (Exception e) {
            // Exceptions that are neither file-not-found nor I/O, such as one thrown by a
            // listener, reach no onError call, although the finally block still runs.
            if (e instanceof FileNotFoundException) {
                owner.mOnRecordListener.onError(924010, ErrorCode.getErrorMsg(924010, 2));
            } else if (e instanceof IOException) {
                owner.mOnRecordListener.onError(924011, ErrorCode.getErrorMsg(924011, 2));
            }
        } finally {
            if (owner.mOnRecordListener != null) {
                owner.mOnRecordListener.onRecordFileEnd();
            }
            owner.reset();
        }
    }
}
