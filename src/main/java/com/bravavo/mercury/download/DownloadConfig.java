/*
 * Holds the download settings, copied field by field from a DownloadConfigBuilder. The constructor
 * is package-private, so only code in this package can build one.
 */
package com.bravavo.mercury.download;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * 下载配置
 */
public final class DownloadConfig {

    final Executor executor;
    final int threadPriority;
    final int poolSize;
    final QueueOrder queueOrder;
    final Context context;

    /**
     * Reads the builder's fields as they stand at call time, so build() must fill in the executor
     * before calling this.
     */
    DownloadConfig(DownloadConfigBuilder builder) {
        this.executor = builder.executor;
        this.poolSize = builder.poolSize;
        this.threadPriority = builder.threadPriority;
        this.queueOrder = builder.queueOrder;
        this.context = builder.context;
    }
}
