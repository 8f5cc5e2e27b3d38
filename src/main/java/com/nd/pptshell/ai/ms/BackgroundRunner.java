/*
 * Keeps one shared instance, and its start hands a task to a cached thread pool that every caller
 * shares. Any exception raised while submitting the task is printed rather than passed on to the
 * caller.
 */
package com.nd.pptshell.ai.ms;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import browser.BaseBrowserFragment;
import callback.Callback;

public class BackgroundRunner extends BaseBrowserFragment {
    private static BackgroundRunner instance = new BackgroundRunner();
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static BaseBrowserFragment getInstance() {
        return instance;
    }

    private Callback callback;

    @Override
    public void start() {
        try {
            runInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runInBackground() {
        // The task runs on a pool thread, so callback is read from that thread and not from the
        // thread that called start.
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (callback != null) {
                }
                return null;
            }
        });
    }
}
