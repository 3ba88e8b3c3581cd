package com.elteza.sdk.inner.utils.task;

import com.elteza.sdk.inner.net.HttpResultData;

public interface TaskCallback {
    void onPreTask();

    /** runs off the main thread */
    HttpResultData onBackgroundTask();

    void OnUpdateProgress(int progress);

    /** runs on the main thread with what onBackgroundTask returned */
    void OnPostTask(HttpResultData result);
}
