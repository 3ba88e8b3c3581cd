/*
 * Runs a TaskCallback in three steps: onPreTask on the calling thread, onBackgroundTask on a new
 * thread, then OnPostTask with its result on the main thread through
 * ControlCenter.runOnMainThread.
 */
package com.elteza.sdk.inner.utils.task;

import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * Runs a request off the main thread and hands its result back on the main thread.
 */
public class TaskUtils {
    private final TaskCallback callback;

    public TaskUtils(TaskCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Runs synchronously before the worker starts.
        callback.onPreTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result is passed on unchanged, so every OnPostTask must handle null.
                final HttpResultData result = callback.onBackgroundTask();
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnPostTask(result);
                    }
                });
            }
        }).start();
    }
}
