/*
 * Native callback that wraps each message in a JsonMessage for its assignment and queues it with a
 * one-second wait, always returning 0. Unlike AssignmentCallback, it also reads the manager's
 * shared recording flag.
 */
package com.lanvatia.core;

import com.lanvatia.AIEngine;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.output.JsonMessage;

import java.util.concurrent.TimeUnit;

/**
 * Lanvatia Native Callback 接口实现，将 Native 发出的数据封装进任务实体中
 *
 */
class ManagedCallback implements AIEngine.aiengine_callback {

    final Assignment assignment;
    final CoreEngineHelper manager;

    ManagedCallback(CoreEngineHelper manager, Assignment assignment) {
        this.manager = manager;
        this.assignment = assignment;
    }

    @Override
    public int run(byte[] id, int type, byte[] data, int size) {
        // 录音机出错后不再接收 Native 消息
        if (!manager.recording && assignment != null) {
            // The flag is set by RecordListener.onError for codes 923010 and 923011.
            JsonMessage message = new JsonMessage(id, data, size, assignment);
            assignment.offerMessage(message, 1000, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

}
