/*
 * Builds the two kinds of pool the downloader uses: an unbounded cached pool at normal priority
 * for hand-offs, and a fixed-size pool whose queue order is chosen by QueueOrder. Both name and
 * prioritise their threads through PriorityThreadFactory.
 */
package com.bravavo.mercury.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutors {

    public static Executor createCachedExecutor() {
        return Executors.newCachedThreadPool(createThreadFactory(Thread.NORM_PRIORITY,
                "mercury-download-pool-d-"));
    }

    public static Executor createExecutor(int poolSize, int threadPriority, QueueOrder queueOrder) {
        // LIFO takes the newest queued task first. Any other value, including null, gets a plain
        // unbounded LinkedBlockingDeque that serves tasks in arrival order.
        BlockingQueue<Runnable> taskQueue = queueOrder == QueueOrder.LIFO ? new com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingDeque<Runnable>();
        // Core size and maximum size are both poolSize with zero keep-alive, so at most poolSize
        // downloads run at once and the rest wait in the queue.
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                createThreadFactory(threadPriority, "mercury-download-pool-"));
    }

    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new PriorityThreadFactory(threadPriority, threadNamePrefix);
    }
}
