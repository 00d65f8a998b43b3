/*
 * Keeps one shared registry of drive download tasks and relays their events to weakly held
 * listeners. download and downloadAndMove each build a DownloadTask with this manager as its
 * listener and store it under a HashUtils.hash key. They then start CloudApi.downloadFile once
 * connectClient supplies a client, with the work on the io scheduler and the task's callbacks on
 * the main thread. Tasks report back through onFinished, onDeleted, onTransferStarted and
 * onProgress. The first two drop the map entry, and all four fan out through notifyListeners,
 * which also prunes collected listeners.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.content.Context;

import com.bravavo.clouddrive.CloudApi;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.HashUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

class DriveDownloadManager extends CloudProviderBase implements TransferListener {
    /**
     * Created lazily by getInstance, so every caller shares the same task map, listener list and
     * progress timer.
     */
    private static DriveDownloadManager instance;

    /**
     * Pending downloads keyed by HashUtils.hash of a path; entries leave only through onFinished
     * or onDeleted with a matching key.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    /**
     * Weak references keep registration here from holding a listener reachable; cleared entries
     * are deleted during the next notifyListeners pass.
     */
    private final List<WeakReference<TransferListener>> listeners = new ArrayList<WeakReference<TransferListener>>();

    /**
     * Milliseconds of the last forwarded progress event; it starts at construction time, so
     * progress within the first 500 ms after the manager is created is not forwarded.
     */
    long lastProgressTime = System.currentTimeMillis();

    private DriveDownloadManager() {
    }

    public static DriveDownloadManager getInstance() {
        if (instance == null) {
            instance = new DriveDownloadManager();
        }
        return instance;
    }

    /**
     * Walks the list once, dropping entries whose referent was collected and handing each live one
     * over together with the iterator, so an action can remove the current entry without a
     * ConcurrentModificationException.
     */
    private void notifyListeners(ListenerAction action) {
        Iterator<WeakReference<TransferListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<TransferListener> reference = iterator.next();
            TransferListener listener = reference.get();
            if (listener == null) {
                iterator.remove();
            } else {
                action.apply(iterator, listener);
            }
        }
    }

    public synchronized void download(Context context, final int driveType, final String remotePath,
            final File localFile, final File destFile) {
        // The key and the remote path recorded on the task come from the local file's absolute
        // path here, so the map key is HashUtils.hash of that path.
        final String remoteChecksum = localFile.getAbsolutePath();
        final String filename = localFile.getName();
        // Both toast texts are resolved now from the Context, combining the local file name with
        // the drive's title.
        final String driveName = getTitle(context, driveType);
        final String succeedMsg = context.getString(R.string.drive_toast_download_succeed,
                filename, driveName);
        final String errorMsg = context.getString(R.string.drive_toast_download_failed, filename,
                driveName);

        final DownloadTask task = new DownloadTaskBuilder().setRemotePath(remoteChecksum)
                .setPartialPath(remoteChecksum).setSuccessPath(succeedMsg).setFailurePath(errorMsg)
                .setListener(this).build();
        // A second request that yields the same key replaces the earlier map entry.
        tasks.put(HashUtils.hash(remoteChecksum), task);
        // The task is in the map before any transfer begins; the download starts only when
        // connectClient calls back with a ready CloudApi.
        connectClient(context, driveType, new CloudClientCallback() {
            @Override
            public void onClientReady(CloudApi api) {
                // The download runs on the io scheduler, the task receives its events on the main
                // thread, and the returned Subscription is kept on the task.
                Subscription subscription = api.downloadFile(remotePath, localFile, destFile)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).subscribe(task);
                task.setSubscription(subscription);
            }
        });
    }

    public void addListener(TransferListener listener) {
        listeners.add(new WeakReference<TransferListener>(listener));
        // A listener added while any task is pending immediately gets onTransferStarted, so it reflects work
        // already in progress.
        if (tasks.size() > 0) {
            listener.onTransferStarted();
        }
    }

    /**
     * Copies the values into a new list, so callers can iterate or change it without touching the
     * map.
     */
    public List<DownloadTask> getTasks() {
        return new ArrayList<DownloadTask>(tasks.values());
    }

    public synchronized void downloadAndMove(Context context, final int driveType,
            final String remotePath, final File localFile, final File destFile) {
        // Keyed by the remote path's hash, with destFile as the partial path and no success or
        // failure message set.
        final DownloadTask task = new DownloadTaskBuilder().setRemotePath(remotePath)
                .setPartialPath(destFile.getAbsolutePath()).setListener(this).build();
        tasks.put(HashUtils.hash(remotePath), task);
        // Listeners hear onTransferStarted at once, before the client is connected.
        onTransferStarted();
        connectClient(context, driveType, new CloudClientCallback() {
            @Override
            public void onClientReady(CloudApi api) {
                // Downloads into localFile only (null destination); destFile is filled by the copy
                // below.
                Subscription subscription = api.downloadFile(remotePath, localFile, null)
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Runs on completion, before the task sees onCompleted, on the io
                                // thread because it sits upstream of observeOn; a failed copy is
                                // wrapped in a RuntimeException, which the stream delivers to the
                                // task as an error.
                                try {
                                    FileUtils.copyFile(localFile.getAbsolutePath(),
                                            destFile.getAbsolutePath());
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        })
                        .finallyDo(new Action0() {
                            @Override
                            public void call() {
                                // Runs after either completion or error, so the temporary
                                // localFile is deleted only after the copy attempt.
                                localFile.delete();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).subscribe(task);
                task.setSubscription(subscription);
            }
        });
    }

    /**
     * Matches by reference identity, and the same pass also drops any collected listeners.
     */
    public void removeListener(final TransferListener listener) {
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(Iterator<WeakReference<TransferListener>> iterator, TransferListener current) {
                if (listener == current) {
                    iterator.remove();
                }
            }
        });
    }

    @Override
    public void onFinished(final String checksum) {
        // The entry is removed only when checksum equals the hash key stored by download or
        // downloadAndMove.
        tasks.remove(checksum);
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(Iterator<WeakReference<TransferListener>> iterator, TransferListener current) {
                current.onFinished(checksum);
            }
        });
    }

    @Override
    public void onDeleted(final String checksum) {
        tasks.remove(checksum);
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(Iterator<WeakReference<TransferListener>> iterator, TransferListener current) {
                current.onDeleted(checksum);
            }
        });
    }

    @Override
    public void onTransferStarted() {
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(Iterator<WeakReference<TransferListener>> iterator, TransferListener current) {
                current.onTransferStarted();
            }
        });
    }

    @Override
    public void onProgress() {
        // Progress updates are throttled to one per 500 ms
        long currentTime = System.currentTimeMillis();
        // lastProgressTime is checked once per update, so every listener is notified together.
        if (currentTime - lastProgressTime <= 500) {
            return;
        }
        lastProgressTime = currentTime;
        notifyListeners(new ListenerAction() {
            @Override
            public void apply(Iterator<WeakReference<TransferListener>> iterator, TransferListener current) {
                current.onProgress();
            }
        });
    }
}
