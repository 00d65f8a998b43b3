/*
 * Starts uploads of a local file or a string to a cloud drive and reports the outcome with toasts.
 * Both methods resolve their success and failure messages from the Context first, then wait for
 * connectClient to supply a CloudApi. The upload runs on the io scheduler, with its callbacks on
 * the main thread. Progress values are ignored; an error prints its stack trace and shows the
 * failure toast, and completion shows the success toast. Uploads are not tracked in a map or
 * reported to transfer listeners.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.content.Context;

import com.bravavo.clouddrive.CloudApi;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class DriveUploadManager extends CloudProviderBase {
    /**
     * Created lazily by getInstance; the class declares no other fields, so callers share only
     * this instance.
     */
    private static DriveUploadManager instance;

    private DriveUploadManager() {
    }

    public static DriveUploadManager getInstance() {
        if (instance == null) {
            instance = new DriveUploadManager();
        }
        return instance;
    }

    /**
     * remoteName goes straight to CloudApi.uploadFile; the messages name the local file and the
     * drive title.
     */
    public void uploadFile(Context context, int driveType, final File file,
            final String remoteName) {
        final String filename = file.getName();
        final String driveName = getTitle(context, driveType);
        // Strings are built before connecting, so the callbacks, which run later on the main
        // thread, need no Context.
        final String succeedMsg = context.getString(R.string.drive_toast_upload_succeed, filename,
                driveName);
        final String errorMsg = context.getString(R.string.drive_toast_upload_failed, filename,
                driveName);
        connectClient(context, driveType, new CloudClientCallback() {
            @Override
            public void onClientReady(CloudApi api) {
                api.uploadFile(file, remoteName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<TransferProgress>() {

                            // Each progress value is received and discarded; only the stream's
                            // termination produces user feedback.
                            @Override
                            public void call(TransferProgress progress) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                MercuryUtils.showToastMessage(errorMsg);
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                MercuryUtils.showToastMessage(succeedMsg);
                            }
                        });
            }
        });
    }

    /**
     * Uploads the given string rather than a file, so its messages name only the drive.
     */
    public void uploadWithoutFilename(Context context, int driveType, final String content,
            final String remotePath) {
        final String driveName = getTitle(context, driveType);
        final String succeedMsg = context.getString(
                R.string.drive_toast_upload_succeed_without_filename, driveName);
        final String errorMsg = context.getString(
                R.string.drive_toast_upload_failed_without_filename, driveName);
        connectClient(context, driveType, new CloudClientCallback() {
            @Override
            public void onClientReady(CloudApi api) {
                // Same pipeline as uploadFile: the upload runs on the io scheduler and the toasts
                // are shown on the main thread.
                api.uploadContent(content, remotePath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<TransferProgress>() {
                            @Override
                            public void call(TransferProgress progress) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                MercuryUtils.showToastMessage(errorMsg);
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                MercuryUtils.showToastMessage(succeedMsg);
                            }
                        });
            }
        });
    }
}
