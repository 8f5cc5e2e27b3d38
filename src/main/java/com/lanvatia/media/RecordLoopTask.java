/*
 * Runs the capture loop for the owner's AudioRecord. It starts the recorder and reads PCM samples
 * into the shared owner.buffer until owner.running is cleared. Each block goes to either the MP3
 * encoder thread or the WAV writer thread, and also to the listener's data callback and a volume
 * callback. When the loop ends it stops the recorder, releases a synchronous stop through
 * owner.countDownLatch, and sends MSG_FLUSH so the chosen writer drains its queue and finishes the
 * file. owner.recorder, owner.running and the writer threads are state shared with the owner.
 */
package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Message;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.PcmConverter;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;
import com.lanvatia.lame.LameThread;

import java.io.File;

/**
 * 封装录音循环处理
 */
class RecordLoopTask implements Runnable {

    final AIRecorder owner;
    /**
     * padded, methodName and tail only build the class.method(file:line) prefix of each log line.
     */
    final String padded;
    final String methodName;
    final String tail;
    final File outputFile;
    final OnRecordListener listener;

    RecordLoopTask(AIRecorder owner, String padded, String methodName, String tail,
                   File outputFile, OnRecordListener listener) {
        this.owner = owner;
        this.padded = padded;
        this.methodName = methodName;
        this.tail = tail;
        this.outputFile = outputFile;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 录音线程持续录音并缓存数据
        // 当录音数据完成时通知lame线程与audio线程生成mp3文件与wav文件
        int lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
        LogHelper.logDebug(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " record thread works.");
        // If the owner was interrupted before this thread ran, the recorder is detached and
        // released and an existing lame thread is flushed. The output file is deleted instead of
        // recording.
        if (owner.isInterrupted) {
            if (owner.recorder != null) {
                owner.recorder.setRecordPositionUpdateListener(null, null);
                if (owner.lameThread != null) {
                    Message.obtain(owner.lameThread.getHandler(), LameThread.MSG_FLUSH).sendToTarget();
                }
                owner.recorder.release();
                owner.recorder = null;
            }
            lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
            LogHelper.logInfo(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " record thread works, but interruptted, maybe an error arrived!");
            outputFile.delete();
            return;
        }
        if (owner.recorder == null) {
            this.listener.onError(923010, ErrorCode.getErrorMsg(923010, 2));
            return;
        }
        // Urgent-audio priority helps reads keep pace with capture.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        try {
            owner.running = true;
            // startRecording is tried at most three times: count goes 3, 2, 1, 0 and the loop
            // breaks at 0 even if every attempt threw IllegalStateException.
            int count = 3;
            while (owner.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {// 尝试启动录音机，当录音机状态为RECORDSTATE_STOPPED时
                try {
                    owner.recorder.startRecording();
                } catch (IllegalStateException e) {
                    lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
                    LogHelper.logWarning(e, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " recorder starts failed, recorder's state illegal.");
                }
                count--;
                if (count == 0) {// 启动3次录音机不成功则放弃录音流程
                    break;
                }
            }
            // Still stopped here means the recorder never started, so the error is reported and
            // the finally block releases it.
            if (owner.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
                LogHelper.logInfo(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " recorder's state illegal, record cannot continue.");
                this.listener.onError(923011, ErrorCode.getErrorMsg(923011, 2));
                return;
            }
            lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
            LogHelper.logInfo(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " recorder start.");
            while (owner.running) {
                int result = owner.recorder.read(owner.buffer, 0, owner.buffer.length);
                // result is the number of samples read; zero or a negative error code skips the
                // block and the loop reads again.
                if (result > 0) {
                    if (AIConfig.getInstance().isAudioFormatMp3()) {
                        owner.lameThread.addPcmData(owner.buffer, result); // 根据设定同动lame线程
                    }
                    // Only the first result samples are copied so shortsToBytes converts exactly
                    // the samples just read.
                    short[] shorts = new short[result];
                    System.arraycopy(owner.buffer, 0, shorts, 0, result);
                    byte[] data = PcmConverter.shortsToBytes(shorts);
                    if (!AIConfig.getInstance().isAudioFormatMp3()) {
                        owner.audioThread.enqueue(data, data.length); // 如果不使用Mp3编码则同动写入wav线程
                    }
                    this.listener.callback(data, 0, data.length); // 将录音数据通过回调函数抛出
                    // Volume is 10·log10 of the sum of squared signed bytes: bytes 10, -20 and 30
                    // give 100+400+900 = 1400, about 31.5. An all-zero block gives size 0 and
                    // negative infinity.
                    int size = 0;
                    for (int i = 0; i < data.length; i++) {
                        size += data[i] * data[i];
                    }
                    double volume = 10 * Math.log10(size);
                    listener.onRealTimeVolume(volume); // 将实时音量大小通过回调函数抛出
                }
            }
            // The latch is counted down only after the capture loop has ended, so a caller waiting
            // on a synchronous stop resumes once no more reads happen.
            if (owner.isSynchronizedStop() && owner.countDownLatch != null) {
                owner.countDownLatch.countDown();
            }
            if (owner.recorder != null && owner.recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                owner.recorder.stop();
                lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
                LogHelper.logInfo(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " recorder stopped.");
            }
            // Detaching the position-update listener stops periodic notifications before the
            // writer thread is told to flush.
            if (owner.recorder != null) {
                owner.recorder.setRecordPositionUpdateListener(null, null);// 录音机停止后通知lame线程与audio线程进行编码工作
            }
            // Only the writer that received data in the loop gets MSG_FLUSH: the lame thread in
            // MP3 mode, otherwise the WAV writer.
            if (AIConfig.getInstance().isAudioFormatMp3()) {
                Message.obtain(owner.lameThread.getHandler(), LameThread.MSG_FLUSH).sendToTarget();
            } else {
                Message.obtain(owner.audioThread.getHandler(), WavWriteThread.MSG_FLUSH).sendToTarget();
            }
        } catch (IllegalStateException e) {
            lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
            LogHelper.logInfo(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " recorder stop failed, recorder state illegal.");
            e.printStackTrace();
        } finally {
            lineNumber = Thread.currentThread().getStackTrace()[owner.medStackIndex].getLineNumber();
            LogHelper.logInfo(null, this.padded + "." + this.methodName + "(" + this.tail + ":" + lineNumber + ")" + " recorder release.");
            if (owner.recorder != null) {
                owner.recorder.release();
                owner.recorder = null;
            }
        }
    }
}
