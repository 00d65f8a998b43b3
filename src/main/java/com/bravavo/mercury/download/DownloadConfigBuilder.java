/*
 * Collects download settings on top of defaults (priority 4, three threads, FIFO order) and turns
 * them into a DownloadConfig. build() creates a fixed thread pool from the current pool size,
 * priority and order the first time it runs and keeps that executor on the builder afterwards.
 */
package com.bravavo.mercury.download;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * 构建下载配置
 */
public class DownloadConfigBuilder {

    Executor executor;
    int threadPriority = 4;
    int poolSize = 3;
    QueueOrder queueOrder = QueueOrder.FIFO;
    Context context;

    public final static QueueOrder defaultQueueOrder = QueueOrder.FIFO;

    public DownloadConfigBuilder(Context context) {
        // Keeps only the application context so the config does not hold an activity; a null
        // context throws a NullPointerException here.
        this.context = context.getApplicationContext();
    }

    /**
     * Runs at most once per builder: a second build() reuses the same executor even if the pool
     * size, priority or order changed in between.
     */
    private void ensureExecutor() {
        if (this.executor == null) {
            this.executor = DownloadExecutors.createExecutor(poolSize, threadPriority, queueOrder);
        }
    }

    public DownloadConfig build() {
        ensureExecutor();
        return new DownloadConfig(this);
    }

    public DownloadConfigBuilder setPoolSize(int poolSize) {
        this.poolSize = poolSize;
        return this;
    }

    /**
     * 设置下载队列中任务的执行顺序
     */
    public DownloadConfigBuilder setQueueOrder(QueueOrder queueOrder) {
        this.queueOrder = queueOrder;
        return this;
    }

    /**
     * 设置下载配置的优先级
     *
     * @param threadPriority 值要在1-10之间，1表示优先级最低，10表示优先级最高
     */
    public DownloadConfigBuilder setThreadPriority(int threadPriority) {
        // Clamps values outside the thread priority range: 0 becomes Thread.MIN_PRIORITY (1) and
        // 15 becomes Thread.MAX_PRIORITY (10).
        if (threadPriority < Thread.MIN_PRIORITY) {
            this.threadPriority = Thread.MIN_PRIORITY;
        } else if (threadPriority > Thread.MAX_PRIORITY) {
            this.threadPriority = Thread.MAX_PRIORITY;
        } else {
            this.threadPriority = threadPriority;
        }
        return this;
    }

}
