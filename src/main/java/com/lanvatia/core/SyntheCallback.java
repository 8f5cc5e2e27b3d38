/*
 * Native callback for speech synthesis. Binary messages carry audio: non-empty chunks are appended
 * to the manager's shared synthBuffer, and a zero-size chunk marks the end. At that point the
 * buffer is written to the file chosen by getSynthesisFile and the listener is told. JSON messages
 * are queued on the assignment as in the other callbacks, and 0 is always returned.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.output.JsonMessage;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

class SyntheCallback implements AIEngine.aiengine_callback {

    final LaunchExtension extension;
    final Assignment assignment;
    final Context context;
    final OnSyntheProcessListener listener;
    final CoreEngineHelper manager;

    SyntheCallback(CoreEngineHelper manager, Context context, LaunchExtension extension, Assignment assignment, OnSyntheProcessListener listener) {
        this.manager = manager;
        this.context = context;
        this.extension = extension;
        this.assignment = assignment;
        this.listener = listener;
    }

    @Override
    public int run(byte[] id, int type, byte[] data, int size) {
        if (type == AIEngineProxy.AIENGINE_MESSAGE_TYPE_BIN) {
            // 如果是音频，存放在合成缓存中
            if (manager.getConfig().isAndroidDebug()) {
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("syn receive audio with id ").append(new String(id)).append(" ").append(size);
            }
            // A zero size ends the stream: after chunks of 4000, 4000 and 1200 bytes into an empty
            // buffer, the file receives 9200 bytes. The buffer is not cleared here, so the file
            // holds whatever the buffer contains at that moment.
            if (size == 0) {
                // 音频数据结束，写出合成文件
                File synFile = manager.getSynthesisFile(context, id, extension);
                // The SyntheFile is attached before writing, so the assignment holds it even when
                // the write fails and 932015 is reported instead of onAfterSynthe.
                assignment.setSyntheFile(new SyntheFile(synFile));
                byte[] byteArray = this.manager.synthBuffer.toByteArray();
                int bufferSize = this.manager.synthBuffer.size();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(synFile);
                    fileOutputStream.write(byteArray, 0, bufferSize);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    listener.onAfterSynthe(0, null, assignment.getSyntheFile());
                } catch (Exception exc) {
                    manager.getConfig().isAndroidDebug();
                    listener.onError(932015, ErrorCode.getErrorMsg(932015, 2));
                }
            } else {
                // 数据传输中
                manager.synthBuffer.write(data, 0, size);
            }
        } else {
            // 如果是 JSON 格式，正常将数据存入队列中
            JsonMessage message = new JsonMessage(id, data, size, assignment);
            assignment.offerMessage(message, 1000, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

}
