/*
 * Creates non-daemon threads with a fixed priority and names built as prefix, pool number,
 * -thread-, thread number, for example mercury-download-pool-1-thread-1.
 */
package com.bravavo.mercury.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PriorityThreadFactory implements ThreadFactory {

    /**
     * Static, so it is shared by all factories: each new factory takes the next number, and the
     * cached and fixed pools end up with different numbers.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final int priority;

    public PriorityThreadFactory(final int priority, final String namePrefix) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, and otherwise the group
        // of the thread creating the factory.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // A stack size of 0 lets the VM choose its default.
        final Thread t = new Thread(this.group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status from the thread that creates it, so this forces pool
        // threads to be non-daemon.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        t.setPriority(this.priority);
        return t;
    }
}
