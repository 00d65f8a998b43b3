/*
 * Chooses which queued task DownloadExecutors' fixed pool takes next.
 */
package com.bravavo.mercury.download;

/**
 * 下载队列任务执行顺序（FIFO：先进先出，LIFO：后进先出）
 */
public enum QueueOrder {
    FIFO,
    LIFO;
}
