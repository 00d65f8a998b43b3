/*
 * Builds download tasks from URLs or stored DownloadItem records and hands them to a
 * DownloadDispatcher. A shared DownloadManager2 tracks active and pending tasks and passes status
 * and progress events to registered listeners. init must run first, because it creates both the
 * dispatcher and that queue. Every task built here gets that queue as its listener set. Single
 * URLs use notification mode 0 and batches use mode 1, and stored pending items can either be
 * re-enqueued after the user confirms or only rebuilt and kept as pending.
 */
package com.bravavo.mercury.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerActivity;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {
    /**
     * Created together with queue in init, so both stay null until init has been called.
     */
    DownloadDispatcher dispatcher;
    DownloadManager2 queue;
    /**
     * Its context is passed to every task and used to read pending items from DownloadItemStore.
     */
    DownloadConfig config;

    DownloadManager() {
    }

    /**
     * Returns null without building anything when the request URL is null or empty, and
     * restoreTasks checks for that. When enqueue is false the task is built but not handed to the
     * dispatcher.
     */
    private DownloadTask createTask(Handler handler, DownloadRequest request, boolean enqueue) {
        DownloadTask task = null;
        if (!TextUtils.isEmpty(request.url)) {
            task = new DownloadTask(dispatcher, request, handler);
            if (enqueue) {
                dispatcher.enqueue(task);
            }
        }
        return task;
    }

    final DownloadTask addTask(String url, Handler handler, DownloadItem item, boolean updateList) {
        return addTaskToDir(url, handler, item, updateList, null);
    }

    /**
     * Falls back to MercuryStorage.getDownloadsDir() when path is null, missing or not a
     * directory. When item is non-null, DownloadTask takes its save directory from the item's
     * stored file name instead, so the file set here only matters for new items.
     */
    private DownloadTask addTaskToDir(String url, Handler handler, DownloadItem item, boolean updateList, File path) {
        DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(url);
        requestBuilder.setActivityClass(FileManagerActivity.class);
        // 0: download with notification
        requestBuilder.setNotificationMode(0);
        // Status and progress callbacks from the task go to this queue, which is how listeners
        // added through addListener and addObserver hear about it.
        requestBuilder.setListeners(queue);
        if (path != null && path.exists() && path.isDirectory()) {
            requestBuilder.setFile(path);
        } else {
            requestBuilder.setFile(MercuryStorage.getDownloadsDir());
        }
        requestBuilder.setItem(item);
        return createTask(handler, requestBuilder.build(), updateList);
    }

    public static DownloadManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * The work is posted to the handler with an 800 ms delay. It calls shutdown2 on the dispatcher
     * and clears the active map before reading pending items, so re-added tasks are not taken as
     * already active. The prompt appears only when something is pending. After the user confirms,
     * a background thread re-adds each item with enqueue true and waits 1 ms between items.
     */
    public synchronized void resumeTasks(final Activity activity, final Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatcher.shutdown2();
                queue.activeItems.clear();
                final ArrayList<DownloadItem> list = DownloadItemStore.getPendingItems(config.context);
                if (list.size() > 0) {
                    MercuryUtils.showConfirmDialog(activity, 0, R.string.v_tip, R.string.dialog_mainactivity_download_resumetask, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DownloadItem item : list) {
                                        // The stored item is reused, so the new task continues
                                        // from its stored file name and downloaded size.
                                        addTask(item.getDownloadUrl(), handler, item, true);
                                        try {
                                            Thread.sleep(1);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }).start();
                        }
                    });
                }
            }
        }, 800);
    }

    /**
     * Nothing is dispatched here, unlike resumeTasks. Each stored pending item is rebuilt as a
     * task and registered as pending, so getWaitingTasks can list it. Items with an empty URL are
     * skipped because addTask returns null for them.
     */
    public synchronized void restoreTasks(final Handler handler) {
        final ArrayList<DownloadItem> list = DownloadItemStore.getPendingItems(config.context);
        if (list.size() > 0) {
            for (DownloadItem item : list) {
                DownloadTask task = addTask(item.getDownloadUrl(), handler, item, false);
                if (task != null) {
                    queue.addPending(task);
                }
            }
        }
    }

    public void addListener(DownloadCallback listener) {
        queue.addStatusListener(listener);
    }

    /**
     * Replaces dispatcher and queue on every call, so listeners registered before a second call
     * stay attached to the old queue.
     */
    public synchronized void init(DownloadConfig config) {
        this.config = config;
        dispatcher = new DownloadDispatcher(this.config);
        queue = new DownloadManager2();
    }

    public void addObserver(DownloadProgressListener listener) {
        queue.addProgressListener(listener);
    }

    /**
     * Marks the task active only if no active entry has its download id and the same task is not
     * already among the active tasks. The dispatcher receives the task in either case.
     */
    public synchronized void enqueue(DownloadTask task) {
        if (!queue.activeItems.containsKey(task.getInfo().getDownloadId()) && !getTasks().contains(task)) {
            queue.markActive(task);
        }
        dispatcher.enqueue(task);
    }

    public void add(String url, Handler handler) {
        addTask(url, handler, null, true);
    }

    public void addToDir(String url, Handler handler, File path){
        addTaskToDir(url,handler,null,true,path);
    }

    /**
     * Runs off the calling thread. The whole URL list, empty entries included, goes to
     * queue.addQueued before any task exists, and empty URLs are skipped afterwards. file is used
     * exactly as given, with none of the directory checks that addToDir applies.
     */
    public void addAll(final ArrayList<String> urls, final Handler handler, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queue.addQueued(urls);
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(url);
                        // 1: batch download without notification
                        requestBuilder.setNotificationMode(1);
                        requestBuilder.setListeners(queue);
                        requestBuilder.setFile(file);
                        // Mode 1 tasks report completion through queue.tryFinish instead of
                        // opening per-file dialogs.
                        createTask(handler, requestBuilder.build(), true);
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns a copy, so callers can iterate while tasks add themselves to the active map or
     * remove themselves from it.
     */
    public ArrayList<DownloadTask> getTasks() {
        return new ArrayList<DownloadTask>(queue.activeItems.values());
    }

    public void removeObserver(DownloadProgressListener listener) {
        queue.removeProgressListener(listener);
    }

    public ArrayList<DownloadTask> getWaitingTasks() {
        return new ArrayList<DownloadTask>(queue.pendingItems.values());
    }

    /**
     * Only cancels each active task's notification. The tasks' states are left unchanged.
     */
    public void pauseAll() {
        for (DownloadTask task : getTasks()) {
            task.stopNotification();
        }
    }

}
