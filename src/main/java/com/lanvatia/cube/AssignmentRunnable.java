/*
 * Links a runnable to one Assignment: each constructor registers itself through setRunnable, and
 * that is what lets the assignment's finish() and finish2() call its poll().
 */
package com.lanvatia.cube;

import com.lanvatia.core.Engine;

/**
 * 对应一个语音评测作业的runnable
 */
public class AssignmentRunnable implements Runnable {
    private Assignment assignment;
    /**
     * Only the two-argument constructor sets it; otherwise getEngine() returns null.
     */
    private Engine engine;

    /**
     * AssignmentRunnable 构造函数。
     * <p>初始化 assignment，并调用 assignment.setRunnable(this)。
     * </p>
     *
     * @param assignment
     *            对应的评测作业
     * @see Assignment
     */
    public AssignmentRunnable(Assignment assignment) {
        this.assignment = assignment;
        this.assignment.setRunnable(this);
    }

    /**
     * AssignmentRunnable 构造函数。
     * <p>初始化 assignment、engine ，并调用 assignment.setRunnable(this)。
     * </p>
     *
     * @param assignment
     *         参见 {@link #AssignmentRunnable(Assignment)}
     * @param engine
     *            作业使用的引擎。
     * @see Engine
     */
    public AssignmentRunnable(Assignment assignment, Engine engine) {
        this.assignment = assignment;
        this.engine = engine;
        this.assignment.setRunnable(this);
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public Engine getEngine() {
        return engine;
    }

    public void poll() {
    }

    @Override
    public void run() {
    }
}
