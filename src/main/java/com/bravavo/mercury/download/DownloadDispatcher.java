/*
 * Passes download tasks to the configured pool through a cached hand-off executor, so enqueue()
 * returns at once. Before each hand-off, if the pool has been shut down, a new pool is built from
 * the config's size, priority and order.
 */
package com.bravavo.mercury.download;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class DownloadDispatcher {

    DownloadConfig config;
    Executor executor;
    private Executor defaultExecutor;

    DownloadDispatcher(DownloadConfig config) {
        this.config = config;
        executor = config.executor;
        defaultExecutor = DownloadExecutors.createCachedExecutor();
    }

    /**
     * 如果下载线程池已经关闭，则重新新建一个线程池。
     */
    final void recreateIfShutdown() {
        // The cast holds because this executor comes from DownloadExecutors.createExecutor, which
        // returns a ThreadPoolExecutor.
        if (((ExecutorService) executor).isShutdown()) {
            executor = createPoolExecutor();
        }
    }


    private Executor createPoolExecutor() {
        return DownloadExecutors.createExecutor(config.poolSize, config.threadPriority, config.queueOrder);
    }

    void shutdown2() {
        ((ExecutorService) executor).shutdown();
    }

    void enqueue(final DownloadTask task) {
        defaultExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the cached thread, so a pool that was closed by shutdown2() is rebuilt
                // before the task is submitted.
                recreateIfShutdown();
                executor.execute(task);
            }
        });
    }
}
