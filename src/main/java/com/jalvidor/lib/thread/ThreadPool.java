/*
 * Lazily makes one main-thread handler and one background handler thread, both kept for the life
 * of the process, and keeps a pool of four workers whose waiting tasks are ordered by priority.
 */
package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's threads: the UI handler, one protocol (background) handler thread, and a pool of
 * workers that runs posted tasks, higher priority first.
 */
public class ThreadPool {
    private static final int POOL_SIZE = 4;
    private static Handler uiHandler;
    private static Handler protocolHandler;
    /**
     * Counts up across the whole process, so worker names keep rising when timed-out workers are
     * replaced.
     */
    private static final AtomicInteger threadCount = new AtomicInteger();
    /**
     * With core and maximum both four, a task starts at once while fewer than four workers run, so
     * priority only orders tasks waiting while all four are busy; equal priorities leave the queue
     * in no set order.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            30, TimeUnit.SECONDS, new PriorityBlockingQueue<java.lang.Runnable>(11, (a, b) ->
            Integer.compare(priorityOf(b), priorityOf(a))),
            r -> new Thread(r, "pool-" + threadCount.incrementAndGet()));

    static {
        // Lets even core workers end after 30 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    private static int priorityOf(java.lang.Runnable r) {
        // Tasks not of this package's Runnable type count as priority 0.
        return r instanceof Runnable ? ((Runnable) r).getPriority() : 0;
    }

    public static synchronized Handler getUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static synchronized Handler getProtocolHandler() {
        if (protocolHandler == null) {
            HandlerThread thread = new HandlerThread("protocol");
            thread.start();
            protocolHandler = new Handler(thread.getLooper());
        }
        return protocolHandler;
    }

    public static Executor getThreadsExecutor() {
        return executor;
    }

    public static void post(java.lang.Runnable task) {
        executor.execute(task);
    }

    /** Takes a task that has not started yet off the queue. */
    public static void stop(java.lang.Runnable task) {
        executor.remove(task);
    }

    /** Drops every task still waiting in the queue. */
    public static void stopAll() {
        executor.getQueue().clear();
    }
}
