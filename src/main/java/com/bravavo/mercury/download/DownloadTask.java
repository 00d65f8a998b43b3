/*
 * Downloads one URL when run is called. run sends an OkHttp GET with the page cookie, plus a Range
 * header when resuming. downloadBody then streams the response body into a RandomAccessFile at the
 * stored offset. Progress is kept in step with DownloadItemStore, the shared DownloadManager2
 * queue and, in mode 0, a DownloadNotification. pause and start only set FAKE_PAUSED or
 * FAKE_ABANDON, which the read loop turns into PAUSED or ABANDON before writing the next chunk.
 * When the run ends, onStateChanged settles the record, the file and queue membership, and UI
 * feedback is posted to the handler.
 */
package com.bravavo.mercury.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.Headers;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerActivity;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.widget.toast.ToastFactory;
import com.bravavo.mercury.ui.widget.listeners.ParcelableDispatcher;
import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filecategory.MediaScanner;
import com.bravavo.mercury.utils.filecategory.MediaTypeResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadTask implements DownloadTask2, Runnable {
    /**
     * Set in onStart, and the speed calculation measures elapsed time from this point.
     */
    private long startTime;
    private long lastTime;
    private final DownloadDispatcher dispatcher;
    private final Handler handler;
    private final DownloadRequest request;
    final int mode;
    private final DownloadConfig config;
    final DownloadManager2 queue;
    private final Context context;
    private final DownloadItem info;
    private final File saveDir;
    private boolean notifyEnabled = false;
    /**
     * Null unless mode is 0 and an activity class was supplied.
     */
    private DownloadNotification notification = null;
    /**
     * Changed by pause, start and setState and read by the read loop between chunks, so a request
     * takes effect after at most one more buffer read.
     */
    private TaskState state = TaskState.UNKOWN;
    private long lastNotifyTime = 0;
    /**
     * Percent of the total size, last set by notifyProgress; getProgress fills it in from the
     * stored sizes while it is still zero.
     */
    private double progress = 0;
    private double speed = 0;
    private final OkHttpClient client;

    /**
     * Without an item, a fresh DownloadItem is made and inserted into DownloadItemStore right
     * away, so the task has a stored record before it runs. With an item, the save directory is
     * the parent of its stored file name, or the downloads directory when no name is stored yet,
     * and request.file is ignored.
     */
    public DownloadTask(DownloadDispatcher dispatcher, DownloadRequest request, Handler handler) {
        this.client=new OkHttpClient();
        this.dispatcher = dispatcher;
        this.handler = handler;
        this.request = request;
        mode = request.notificationMode;
        config = dispatcher.config;
        queue = request.listeners;
        context = config.context;
        if (request.item == null) {
            info = new DownloadItem();
            info.setSourceUrl(request.url);
            info.setDownloadUrl(request.url);
            saveDir = request.file;
            DownloadItemStore.insertItem(context, info);
        } else {
            info = request.item;
            if (!TextUtils.isEmpty(info.getFileName())) {
                saveDir = new File(new File(info.getFileName()).getParent());
            } else {
                saveDir = MercuryStorage.getDownloadsDir();
            }
        }

        state = TaskState.UNKOWN;
        initNotification(request.activityClass);
    }

    /**
     * Shares the same DownloadItem object with task, so both tasks read and write one record. The
     * old task's notification is cancelled before this one builds its own, and state, progress and
     * speed begin at their field defaults.
     */
    public DownloadTask(DownloadTask task) {
        this.client=new OkHttpClient();
        dispatcher = task.dispatcher;
        handler = task.handler;
        request = task.request;
        mode = task.mode;
        config = task.config;
        queue = task.queue;
        context = task.context;
        info = task.info;
        saveDir = task.saveDir;
        task.stopNotification();
        initNotification(request.activityClass);
    }

    /**
     * Always stores progress and speed. It dispatches, saves the record and refreshes the
     * notification only when forced or once 500 ms have passed since the last dispatch. The first
     * call only starts the clock, so unforced calls at 0, 200 and 600 ms dispatch only at 600 ms.
     */
    private void notifyProgress(double progress, int availableLength, int speed, boolean force) {
        if (lastNotifyTime == 0) {
            lastNotifyTime = System.currentTimeMillis();
        }
        this.progress = progress;
        this.speed = speed;
        if (force || Math.abs(lastNotifyTime - System.currentTimeMillis()) >= 500) {
            lastNotifyTime = System.currentTimeMillis();
            queue.dispatchProgress(info.getDownloadUrl(), progress, availableLength, speed, new File(getFilePath()));
            DownloadItemStore.updateItem(context, info);
            if (notification != null) {
                notification.showProgress(info.getFileNameOnly(), speed);
            }
        }
    }

    private void downloadBody(Response response) throws IOException {
        //everything is fine, let's download!
        RandomAccessFile output = null;
        BufferedInputStream binStream = null;
        Headers header = response.headers();
        ResponseBody body = response.body();

        // A positive stored total takes precedence over the body length, because a ranged reply
        // reports only the remaining bytes. With 10 MB stored and 4 MB left, progress is still
        // measured against 10 MB.
        long totalSize = body.contentLength();
        if (info.getTotalSize() <= 0 && totalSize > 0) {
            info.setTotalSize(totalSize);
        } else if (info.getTotalSize() > 0) {
            totalSize = info.getTotalSize();
        }
        // 1: server supports byte ranges, 2: it does not
        if ("bytes".equalsIgnoreCase(header.get("Accept-Ranges"))) {
            // run reads this value to decide whether a later attempt may send a Range header.
            info.setSupportResume(1);
        } else {
            info.setSupportResume(2);
        }
        String contentType = header.get("Content-Type");
        // The extension from the MIME type, or failing that from the URL, is passed to
        // FileUtils.getDownloadFile when a new file is named.
        String urlExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        if (TextUtils.isEmpty(urlExtension)) {
            //if can not get type from contentType, we get it from url
            urlExtension = MediaTypeResolver.getExtension(info.getDownloadUrl());
        }
        String contentDisposition = header.get("Content-Disposition");
        try {
            File fileToWrite = null;
            if (TextUtils.isEmpty(info.getFileName())) {
                //get targetFile
                fileToWrite = FileUtils.getDownloadFile(saveDir, contentDisposition, urlExtension, contentType, info.getDownloadUrl());
            } else {
                //resume download
                fileToWrite = new File(info.getFileName());
            }
            if (fileToWrite != null) {
                // The path is stored before any byte is written, so a pause or a later resume
                // reopens the same file.
                info.setFileName(fileToWrite.getAbsolutePath());
                DownloadItemStore.updateItem(context, info);
                binStream = new BufferedInputStream(body.byteStream());
                output = new RandomAccessFile(fileToWrite, "rw");
                byte buffer[] = new byte[1024];
                double progress = 0;
                double lastProgress = 0;
                // bytes already on disk when this run started, left out of the speed
                double resumedSize = 0;
                long downloaded = 0;
                int speed = 0;
                int remainSize = 0;
                // Only a 206 reply continues at the stored offset. Any other success code writes
                // from the start of the file and counts from zero.
                if (info.getDownloadedSize() > 0 && response.code() == 206) {
                    output.seek(info.getDownloadedSize());
                    // The counter continues from the stored offset.
                    downloaded = info.getDownloadedSize();
                    resumedSize = downloaded;
                }
                while ((remainSize = binStream.read(buffer, 0, buffer.length)) > 0) {
                    lastTime = System.currentTimeMillis();
                    // Whole elapsed seconds become the speed divisor below. Within the first
                    // second this adds 1000 ms so the divisor is 1 instead of 0, and 1500 ms
                    // elapsed also gives 1.
                    if ((lastTime - startTime) / 1000 == 0) lastTime += 1000;
                    // Checked before each write, so the chunk just read is dropped on cancel or
                    // pause. The finally block still closes both streams.
                    if (state == TaskState.FAKE_ABANDON) {
                        //cancel the task
                        state = TaskState.ABANDON;
                        return;
                    } else if (state == TaskState.FAKE_PAUSED) {
                        //pause the task
                        state = TaskState.PAUSED;
                        // The forced update reports the progress reached before this chunk, with
                        // speed 0.
                        notifyProgress(progress, binStream.available(), 0, true);
                        return;
                    }
                    output.write(buffer, 0, remainSize);
                    downloaded = downloaded + remainSize;
                    progress = downloaded * 100f / totalSize;
                    info.setDownloadedSize(downloaded);
                    // Events go out only when progress has risen by more than one point since the
                    // last event, and notifyProgress throttles them again to 500 ms. Speed is KB
                    // per whole second for bytes fetched in this run. For example, 3,145,728
                    // downloaded with 1,048,576 resumed leaves 2,097,152 bytes, which is 2048 KB,
                    // and over 4 s that gives 512.
                    if (progress > lastProgress + 1) {
                        speed = (int) (((downloaded - resumedSize) / 1024.0) / ((lastTime - startTime) / 1000));
                        notifyProgress(progress, binStream.available(), speed, false);
                        lastProgress = progress;
                    }
                }
                // Forced, so the final progress reaches listeners whatever the 500 ms throttle
                // says.
                notifyProgress(progress, binStream.available(), 0, true);
                //create video thumbnail
                String targetFileType = FileUtils.getMimeType(fileToWrite.getName());
                // A thumbnail is made only when the MIME type of the file name mentions video and
                // mentions neither image nor audio.
                if (targetFileType != null && !targetFileType.contains("image")
                        && !targetFileType.contains("audio") && targetFileType.contains("video")) {
                    MercuryUtils.getVideoThumbnail(fileToWrite.getAbsolutePath(), 96, 96, 3);
                }
            }
        } catch (Exception e) {
            // Any failure while naming, opening or writing the file sets FAIL, and run then turns
            // that into the failed outcome. Errors while closing the streams below do the same.
            e.printStackTrace();
            markFailed();
        } finally {
            try {
                if (binStream != null)
                    binStream.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                markFailed();
            }
        }

    }

    /**
     * Cancels any notification already shown before deciding. Only mode 0 with a non-null activity
     * class gets a new one; otherwise the field is cleared.
     */
    private void initNotification(Class<?> activityClass) {
        if (notification != null) {
            notification.cancel();
        }
        // mode 0 shows a notification
        if (activityClass != null && mode == 0) {
            notifyEnabled = true;
            notification = new DownloadNotification(context, activityClass, info);
        } else {
            notifyEnabled = false;
            notification = null;
        }
    }

    /**
     * Settles a run's end state. FINISH stores status 2 and a done date. PAUSED stores status 1
     * and moves the task from active to pending. ABANDON and every other state delete the file and
     * the stored record, and that other-state branch first sets status 3. Each branch removes the
     * task from the active set and dispatches the matching DownloadState.
     */
    private void onStateChanged(TaskState stateStatus) {
        switch (stateStatus) {
            case FINISH:
                if (notification != null) {
                    notification.showCompleted(info.getFileNameOnly());
                }
                info.setStatus(2);
                info.setDoneDate(System.currentTimeMillis());
                DownloadItemStore.updateItem(context, info);
                queue.removeActive(this);
                queue.dispatchStatus(DownloadState.COMPLETED, info.getDownloadUrl(), new File(getFilePath()));
                break;
            case ABANDON:
                if (notification != null) {
                    notification.cancel();
                }
                new File(getFilePath()).delete();
                DownloadItemStore.deleteItem(context, info);
                queue.removeActive(this);
                queue.dispatchStatus(DownloadState.CANCELED, info.getDownloadUrl(), new File(getFilePath()));
                break;
            case PAUSED:
                if (notification != null) {
                    notification.cancel();
                }
                info.setStatus(1);
                DownloadItemStore.updateItem(context, info);
                queue.removeActive(this);
                queue.addPending(this);
                queue.dispatchStatus(DownloadState.PAUSED, info.getDownloadUrl(), new File(getFilePath()));
                break;
            default:
                if (notification != null) {
                    notification.cancel();
                }
                info.setStatus(3);
                new File(getFilePath()).delete();
                DownloadItemStore.deleteItem(context, info);
                queue.removeActive(this);
                queue.dispatchStatus(DownloadState.FAILED, info.getDownloadUrl(), new File(getFilePath()));
                break;
        }
    }

    /**
     * Resets state to UNKOWN so a task resumed after PAUSED runs as new, and run treats a state
     * still UNKOWN at the end as success. The STARTED event carries a null file.
     */
    private void onStart() {
        lastTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        state = TaskState.UNKOWN;
        queue.markActive(this);
        queue.dispatchStatus(DownloadState.STARTED, info.getDownloadUrl(), null);
    }

    private void markFailed() {
        state = TaskState.FAIL;
    }


    /**
     * Nothing is shown while FileManagerActivity is in front. Tapping the toast opens the file
     * when its category is known, and otherwise opens FileManagerActivity.
     */
    private void showFileOpenDialog(final Activity activity) {
        if (!activity.getClass().getName().equals(FileManagerActivity.class.getName())) {
            ToastFactory.createDownloadCompletedToast(activity, new ParcelableDispatcher(DownloadTask.class.getName(), new ParcelableViewListener() {

                @Override
                public void onParcelableClick(View view, Parcelable data) {
                    if (FileItemFactory.getFileCategory(getFilePath()) != FileType.unknown) {
                        FileOpener.openPath(activity, getFilePath());
                    } else {
                        activity.startActivity(new Intent(activity, FileManagerActivity.class));
                    }
                }
            })).show();
        }
    }

    /**
     * Runs on the handler's thread for mode 0 tasks. The foreground activity comes from
     * MercuryApplication when the context is one. A finished APK goes straight to FileOpener with
     * the apk type. Any other finished file gets the open toast on the UI thread while that
     * activity is not finishing. Every remaining case falls back to showStateToast.
     */
    final void onFinish() {
        Activity currentActivity = null;
        if (context instanceof MercuryApplication) {
            MercuryApplication app = (MercuryApplication) context;
            if (app != null) {
                currentActivity = app.getCurrentActivity();
            }
        }
        if (state == TaskState.FINISH) {
            //download complete, open file
            if (!TextUtils.isEmpty(getFilePath())) {
                if ("apk".equalsIgnoreCase(FileUtils.getFileExtension(getFilePath()))) {
                    if (currentActivity != null) {
                        FileOpener.openFile(currentActivity, FileType.apk, getFilePath());
                    } else {
                        //showStateToast when activity is null
                        showStateToast();
                    }
                } else if (currentActivity != null && !currentActivity.isFinishing()) {
                    final Activity activity = currentActivity;
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFileOpenDialog(activity);
                        }
                    });
                } else {
                    //showStateToast
                    showStateToast();
                }
            } else {
                //showStateToast when file path is empty
                showStateToast();
            }
        } else {
            //showStateToast when the download did not finish
            showStateToast();
        }
    }

    /**
     * UNKOWN and the two FAKE states show nothing.
     */
    private void showStateToast() {
        switch (state) {
            case FINISH:
                MercuryUtils.showToastId(R.string.download_item_notification_download_complete);
                break;
            case ABANDON:
                MercuryUtils.showToastId(R.string.download_item_notification_download_canceled);
                break;
            case PAUSED:
                MercuryUtils.showToastId(R.string.download_item_notification_download_paused);
                break;
            case FAIL:
                MercuryUtils.showToastId(R.string.download_item_notification_download_failed);
                break;
            default:
                break;
        }
    }

    public void stopNotification() {
        if (notification != null) {
            notification.cancel();
        }
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public String getFilePath() {
        return TextUtils.isEmpty(info.getFileName()) ? "" : info.getFileName();
    }

    @Override
    public void start() {
        if (!isPaused()) {
            state = TaskState.FAKE_ABANDON;
        } else {
            state = TaskState.ABANDON;
            onStateChanged(state);
        }
    }

    /**
     * Only requests the pause: the read loop turns FAKE_PAUSED into PAUSED before its next write,
     * and onStateChanged then moves the task to pending. Listeners get a zero progress event at
     * once.
     */
    @Override
    public void pause() {
        state = TaskState.FAKE_PAUSED;
        queue.dispatchProgress(info.getDownloadUrl(), 0, 0, 0, new File(getFilePath()));
    }

    /**
     * The FAKE state counts too, so callers see a pause request before the read loop acts on it.
     */
    @Override
    public boolean isPaused() {
        return state == TaskState.PAUSED
                || state == TaskState.FAKE_PAUSED;
    }

    @Override
    public boolean isFailed() {
        return state == TaskState.FAIL;
    }

    /**
     * Like isPaused, this also counts the pending FAKE_ABANDON request.
     */
    @Override
    public boolean isCanceled() {
        return state == TaskState.ABANDON
                || state == TaskState.FAKE_ABANDON;
    }

    @Override
    public boolean isCompleted() {
        return state == TaskState.FINISH;
    }

    public DownloadItem getInfo() {
        return info;
    }

    @Override
    public String getFileName() {
        return getFilePath();
    }

    /**
     * A restored task has progress 0 until it runs, so this computes it from the stored sizes:
     * 5,242,880 of 20,971,520 bytes gives 25.
     */
    @Override
    public double getProgress() {
        if (progress == 0 && info.getTotalSize() != 0) {
            progress = info.getDownloadedSize() * 100f / info.getTotalSize();
        }
        return progress;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    /**
     * Blocks for the whole request and body read, then settles the state and posts UI feedback.
     */
    @Override
    public void run() {
        onStart();

        // Cookies held by the WebView cookie store for the source URL are sent along. When there
        // are none, the Cookie header is sent empty.
        final String cookie = CookieManager.getInstance().getCookie(info.getSourceUrl());
        Request.Builder builder = new Request.Builder()
                .url(info.getSourceUrl())
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .addHeader("Cookie", cookie == null ? "" : cookie)
                .addHeader("Connection", "keep-alive")
                .get();
        // 2 means the server does not support resuming
        if (info.getSupportResume() != 2) {
            if (info.getDownloadedSize() > 0) {
                // With 1,048,576 bytes stored this sends "bytes=1048576-". Any supportResume value
                // other than 2, including one downloadBody never set, still allows a range.
                builder.addHeader("Range", "bytes=" + info.getDownloadedSize() + "-");
            }
        }
        Request request = builder.build();


        try {
            Response response = client.newCall(request).execute();
            // An error response gets no body read and counts as failed.
            if (response.isSuccessful()) {
                downloadBody(response);
            } else {
                markFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            markFailed();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            markFailed();
        }

        // Download abandoned, delete file
        if (state == TaskState.ABANDON) {
            // On cancel the partial file is removed here, and onStateChanged then also deletes the
            // stored record.
            if (!TextUtils.isEmpty(getFilePath())) {
                File targetFile = new File(getFilePath());
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            }
        } else if (state == TaskState.UNKOWN) {
            //no other state was set, so the download finished
            state = TaskState.FINISH;
            // When no usable size was known, as with a body that has no Content-Length, the
            // finished file's length becomes the total.
            if (info.getTotalSize() <= 1) {
                File finishFile = new File(getFilePath());
                info.setTotalSize(finishFile.length());
            }
        }

        // Runs on this thread, so store updates and listener events happen before the UI callback
        // below is posted.
        onStateChanged(state);

        //update media library
        MediaScanner.scanFile(context, new File(getFilePath()), null);

        // UI feedback goes through the handler. Mode 0 gets per-file handling in onFinish, and
        // mode 1 shows a single completion toast when queue.tryFinish returns true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mode == 0) {
                    onFinish();
                } else if (mode == 1) {
                    if (queue.tryFinish()) {
                        //whole download queue is complete
                        MercuryUtils.showToastId(R.string.download_item_notification_download_complete);
                    }
                }
            }
        });
    }
}
