/*
 * Starts an AsyncTask so that on Honeycomb and later it runs on the shared thread pool in parallel
 * with other tasks, and on older releases through plain execute().
 */
package com.bravavo.mercury.utils;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 
 * 类名： AsyncTaskCompat <br/>
 * 功能：异步任务兼容性判断和处理
 */
public class AsyncTaskCompat {

    /**
     * On Honeycomb and later, execute() would queue tasks one after another, so the pool executor
     * is named explicitly there.
     */
    public static <Params, Progress, Result> void executeTask(final AsyncTask<Params, Progress, Result> asynctask, final Params... params) {
        final boolean canExecuteParallel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        if (canExecuteParallel) {
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asynctask.execute(params);
        }
    }
}
