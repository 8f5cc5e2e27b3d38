/*
 * Timeout task that Assignment.prepare() creates and countdown() schedules; when the delay elapses
 * it runs on the Timer's own thread and ends the assignment through finish().
 */
package com.lanvatia.cube;

import com.lanvatia.cube.util.logger.LogHelper;

import java.util.TimerTask;

/**
 * AssignmentTimerTask 对应一个评测作业的定时器
 */
class AssignmentTimerTask extends TimerTask {
    final Assignment assignment;

    /**
     * AssignmentTimerTask 构造函数,初始化 assignment
     *
     * @param assignment
     *            超时后要结束的作业
     * @see Assignment#setExpiration(long)
     */
    AssignmentTimerTask(Assignment assignment) {
        this.assignment = assignment;
    }

    /**
     * 定时器到期时置 assignment.isCounting = false，并结束作业。
     *
     * @see Assignment#finish
     */
    @Override
    public void run() {
        new StringBuilder().append("assignment countdown at ").append(System.currentTimeMillis());
        // Uses the assignment's medStackIndex, so the logged location is chosen the same way as in
        // Assignment.
        int lineNumber = Thread.currentThread().getStackTrace()[assignment.medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[assignment.medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[assignment.medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[assignment.medStackIndex].getMethodName();
        LogHelper.logInfo(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ")" + " assignment's timer overflow, " + "assignment is \"" + assignment + "\"");
        // Cleared before finish() so that finish() skips cancelling the timer this task runs on;
        // finish() still returns early if the assignment has already ended.
        assignment.isCounting = false;
        assignment.finish();
    }
}
