/*
 * Eager process-wide singleton holding two executors. The first is a cached thread pool that
 * starts threads on demand and reuses idle ones. The second is a main-thread executor backed by a
 * Handler on the main looper.
 */
package app.speech.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音模块共用的执行器：后台 IO 线程池与主线程。
 */
public final class TaskExecutors {

    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts the task instead of running it directly, so a task submitted from the main thread
     * still runs later, after the current message has finished.
     */
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private TaskExecutors() {
    }

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor mainThread() {
        return mainExecutor;
    }
}
