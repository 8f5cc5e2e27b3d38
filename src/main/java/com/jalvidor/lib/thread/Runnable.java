/*
 * A base for named, prioritised tasks; subclasses still write run(), and the no-argument
 * constructor gives the name "task" and priority 0.
 */
package com.jalvidor.lib.thread;

/**
 * A task for {@link ThreadPool}: a name for the logs and a priority (higher runs first).
 */
public abstract class Runnable implements java.lang.Runnable {
    private final String name;
    private final int priority;

    public Runnable() {
        this("task", 0);
    }

    public Runnable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }
}
