/*
 * Recorder listener that pushes each captured buffer into the native engine and forwards volume
 * and error events to the launch listener. When a record file ends, it stops recording on a
 * separate thread through RecordEndTask. Two recorder error codes also raise the manager's shared
 * recording flag, which ManagedCallback checks before queueing native messages.
 */
package com.lanvatia.core;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;
import com.lanvatia.media.OnRecordListener;

/**
 * Lanvatia Native 录音机接口实现，将输入的音频送入引擎
 *
 */
class RecordListener implements OnRecordListener {

    final String className;
    final String methodName;
    final String fileName;
    final Engine engine;
    final CoreEngineHelper manager;
    final OnLaunchProcessListener listener;

    RecordListener(CoreEngineHelper manager, String className, String methodName, String fileName, OnLaunchProcessListener listener, Engine engine) {
        this.manager = manager;
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.listener = listener;
        this.engine = engine;
    }

    @Override
    public void callback(byte[] byteArray, int offset, int length) {
        // The third argument, length, is the number of bytes passed to the engine. The feed result
        // only goes into a builder that is never used.
        int feed = AIEngineProxy.aiengineFeed(engine, byteArray, length);
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("recorder callback, engine feed ").append(feed);
    }

    @Override
    public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
        // The log location combines the names captured at construction with a line number read
        // from this thread's stack at manager.stackIndex.
        int lineNumber = Thread.currentThread().getStackTrace()[manager.stackIndex].getLineNumber();
        LogHelper.logWarning(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ") record assignment recorder error, " + errorMsg.getDescription());
        switch (errorCode) {
            case 923010:
            case 923011:
                // Only 923010 and 923011 set the flag; other codes are still reported but leave
                // native messages flowing. Nothing in this class clears the flag again.
                manager.recording = true;
                break;
        }
        // The launch listener may be null; the error is then only logged.
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onRealTimeVolume(double db) {
        this.listener.onRealTimeVolume(db);
    }

    @Override
    public void onRecordFileEnd() {
        // 在新线程中停止录音
        new Thread(new RecordEndTask(this)).start();
    }

}
