/*
 * Native callback that wraps each message, whatever its type, in a JsonMessage bound to its
 * assignment and queues it with a one-second wait. With a null assignment the message is dropped,
 * and 0 is always returned.
 */
package com.lanvatia.core;

import com.lanvatia.AIEngine;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.output.JsonMessage;

import java.util.concurrent.TimeUnit;

/**
 * Lanvatia Native Callback 接口实现，将 Native 发出的数据放入任务的消息队列
 *
 */
class AssignmentCallback implements AIEngine.aiengine_callback {

    final Assignment assignment;

    AssignmentCallback(CoreEngineHelper manager, Assignment assignment) {
        this.assignment = assignment;
    }

    @Override
    public int run(byte[] id, int type, byte[] data, int size) {
        if (assignment != null) {
            JsonMessage message = new JsonMessage(id, data, size, assignment);
            assignment.offerMessage(message, 1000, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

}
