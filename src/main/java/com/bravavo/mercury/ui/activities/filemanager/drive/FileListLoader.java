/*
 * Loads one folder's listing from a CloudApi and keeps it split into folders and files for the
 * screens that show it. load subscribes this loader to listFiles, with the work on the io
 * scheduler and results delivered on the main thread. Each DriveFile arrives through onNext, and
 * completion or failure is reported to a weakly held FolderView. getGridItems and
 * getSelectableItems build display lists from the stored results and attach any matching active
 * download task to each file.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.bravavo.clouddrive.CloudApi;
import com.bravavo.clouddrive.DriveFile;
import com.bravavo.clouddrive.DriveFileBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class FileListLoader implements Observer<DriveFile> {

    private final CloudApi client;
    private final String folderId;
    private final List<DriveFile> files;
    private final List<DriveFile> folders;
    private Subscription subscription;
    private WeakReference<FolderView> listener;
    /**
     * Set by load so that the next result replaces the stored lists instead of extending them.
     */
    private boolean resetPending = false;

    FileListLoader(CloudApi client, String folderId) {
        this.client = client;
        this.folderId = folderId;
        folders = new ArrayList<DriveFile>();
        files = new ArrayList<DriveFile>();
    }

    private List<DriveFile> attachActiveTransfers(List<DriveFile> files) {
        for (DriveFile file : files) {
            // Cleared first, so a file whose download is no longer listed loses its stale task.
            file.setTask(null);
            for (DownloadTask task : DriveDownloadManager.getInstance().getTasks()) {
                String taskId = task.getFileName();
                // A task matches when its file name equals the file's path, and the first match
                // wins.
                if (taskId != null && taskId.equals(file.getPath())) {
                    file.setTask(task);
                    break;
                }
            }
        }
        return files;
    }

    FolderView getListener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public void onNext(DriveFile driveFile) {
        // Old results are cleared when the first new item arrives (or on completion if none do),
        // so the previous listing stays visible while a reload is in flight.
        if (resetPending) {
            resetPending = false;
            folders.clear();
            files.clear();
        }

        if (driveFile.isFolder()) {
            folders.add(driveFile);
        } else {
            this.files.add(driveFile);
        }
    }

    void setListener(FolderView listener) {
        this.listener = new WeakReference<FolderView>(listener);
    }

    @Override
    public void onError(Throwable t) {
        // resetPending stays set, so the old lists remain until a later stream delivers an item or
        // completes.
        t.printStackTrace();
        FolderView view = getListener();
        if (view != null) {
            view.onLoadError(t);
        }
    }

    void load(boolean recursive) {
        resetPending = true;
        // Cancelling first keeps two streams from appending to the same lists.
        cancelLoad();
        subscription = client.listFiles(folderId, recursive)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this);
    }

    List<DriveFile> getGridItems() {
        List<DriveFile> gridItems = new ArrayList<DriveFile>();

        int fc = folders.size();
        if (fc != 0) {
            gridItems.addAll(folders);
            // Add empty files to fill in empty spots.
            if (fc % 2 == 1) {
                gridItems.add(new DriveFileBuilder().createEmpty());
            }
        }

        gridItems.addAll(attachActiveTransfers(files));

        return gridItems;
    }

    @Override
    public void onCompleted() {
        if (resetPending) {
            resetPending = false;
            folders.clear();
            files.clear();
        }
        FolderView view = getListener();
        if (view != null) {
            view.onRefreshRequested();
        }
    }

    List<DriveFile> getSelectableItems() {
        List<DriveFile> items = new ArrayList<DriveFile>();
        // Unlike getGridItems, one placeholder follows the folders whatever their count, and none
        // is added when there are no folders.
        if (folders.size() != 0) {
            items.addAll(folders);
            // Add an empty placeholder file after the folders.
            items.add(new DriveFileBuilder().createEmpty());
        }
        items.addAll(attachActiveTransfers(files));
        return items;
    }

    List<DriveFile> getFolders() {
        // Returns a copy, so callers such as DriveChooserFragment can insert rows without changing
        // the loader's state.
        return new ArrayList<DriveFile>(folders);
    }

    void cancelLoad() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            // Reset to null only when it is unsubscribed here; a subscription that has already
            // finished stays referenced until the next load replaces it.
            subscription = null;
        }
    }
}
