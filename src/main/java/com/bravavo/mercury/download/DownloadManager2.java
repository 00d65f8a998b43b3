/*
 * Keeps the shared state of running downloads: tasks waiting to start, tasks in progress, a queue
 * of names from a batch, and the listeners told of status changes and progress. A task enters
 * pendingItems through addPending, moves to activeItems through markActive, and leaves both
 * through removeActive, which also drops its URL from the queue. tryFinish reports the end of a
 * batch once that queue is empty. It clears the running flag so that only one caller per batch
 * sees true. The concurrent collections let these calls come from several threads.
 */
package com.bravavo.mercury.download;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

class DownloadManager2 {
    /**
     * Set by addQueued and cleared by tryFinish; while it is false, removeQueued leaves the queue
     * alone.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<String> queuedNames = new CopyOnWriteArrayList<String>();
    private final CopyOnWriteArrayList<DownloadCallback> listeners = new CopyOnWriteArrayList<DownloadCallback>();
    private final CopyOnWriteArrayList<DownloadProgressListener> progressListeners = new CopyOnWriteArrayList<DownloadProgressListener>();
    final ConcurrentHashMap<String, DownloadTask> activeItems = new ConcurrentHashMap<String, DownloadTask>();
    final ConcurrentHashMap<String, DownloadTask> pendingItems = new ConcurrentHashMap<String, DownloadTask>();

    /**
     * removeActive passes the task's download URL here, so queued entries are matched against that
     * URL text.
     */
    private void removeQueued(String downloadId){
        if (running.get()) {
            queuedNames.remove(downloadId);
        }
    }
    void addQueued(ArrayList<String> names){
        running.set(true);
        queuedNames.addAll(names);
    }
    private void removePending(DownloadTask task){
        if (task.getInfo() != null) {
            String downloadId = task.getInfo().getDownloadId();
            pendingItems.remove(downloadId);
        }
    }
    public void addStatusListener(DownloadCallback callback){
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }
    /**
     * Maps a state to one callback per listener; a state with no case here calls nothing, and null
     * listeners are skipped.
     */
    public void dispatchStatus(DownloadState status,String downloadId,File f){
        for (DownloadCallback job : listeners) {
            if (job != null) {
                switch (status) {
                    case STARTED:
                        job.onCreated(downloadId);
                        break;
                    case FAILED:
                        job.onFailed(downloadId, f);
                        break;
                    case COMPLETED:
                        job.onCompleted(downloadId, f);
                        break;
                    case PAUSED:
                        job.onPaused(downloadId, f);
                        break;
                    case CANCELED:
                        job.onCanceled(downloadId, f);
                        break;
                }
            }
        }
    }
    public void addProgressListener(DownloadProgressListener listener){
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }
    /**
     * Stores the task under its download id, replacing any task with that id, then removes it from
     * pendingItems.
     */
    public void markActive(DownloadTask task){
        String downloadId=task.getInfo().getDownloadId();
        activeItems.put(downloadId,task);
        removePending(task);
    }
    public void dispatchProgress(String name,double progress,double length,int rate,File f){
        for (DownloadProgressListener listener : progressListeners) {
            if (listener != null) {
                listener.onProgress(name,progress, length,rate,f);
            }
        }
    }

    /**
     * Returns true only when the queue is empty and running was true. The compare-and-set flips
     * running to false, so a second call returns false until addQueued runs again. The emptiness
     * check runs first, so a non-empty queue leaves running unchanged.
     */
    public boolean tryFinish() {
        return !queuedNames.iterator().hasNext() && running.compareAndSet(true,false);
    }

    public void removeProgressListener(DownloadProgressListener listener){
        progressListeners.remove(listener);
    }
    /**
     * Synchronized so the active check and the put happen together against other addPending calls;
     * a task that is already active is not added back to pending.
     */
    public synchronized void addPending(DownloadTask task){
        String downloadId=task.getInfo().getDownloadId();
        if (!activeItems.containsKey(downloadId)){
            pendingItems.put(downloadId, task);
        }
    }
    /**
     * Removes the task from both maps by its id and from the queue by its URL.
     */
    public void removeActive(DownloadTask task){
        String downloadId=task.getInfo().getDownloadId();
        activeItems.remove(downloadId);
        removePending(task);

        removeQueued(task.getInfo().getDownloadUrl());
    }
}
