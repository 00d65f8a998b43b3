/*
 * Writes a cloud file into a new local file when subscribed, emitting a TransferProgress after
 * each copied chunk through ProgressForwarder and completing at the end. If the local source file
 * exists, it is copied instead of downloading, which skips the network. Both streams are closed in
 * finally, after onCompleted or onError.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.microsoft.live.LiveConnectClient;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DownloadToFileSubscriber implements rx.Observable.OnSubscribe<TransferProgress> {
    final File localFile;
    final File sourceFile;
    final LiveConnectClient client;
    final String remoteId;

    DownloadToFileSubscriber(File localFile, File sourceFile, LiveConnectClient client, String remoteId) {
        this.localFile = localFile;
        this.sourceFile = sourceFile;
        this.client = client;
        this.remoteId = remoteId;
    }

    @Override
    public void call(Subscriber<? super TransferProgress> subscriber) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            long total = 0;
            // An existing target is never overwritten; this check fails the subscription before
            // any stream opens.
            if (localFile.exists()) {
                throw new Exception("File Exist");
            } else {
                if (sourceFile != null && sourceFile.exists()) {
                    inputStream = new FileInputStream(sourceFile);
                    total = sourceFile.length();
                } else {
                    // remoteId is used as a path prefix, so the content endpoint is that id
                    // followed by /content?download=true.
                    inputStream = client.download(remoteId + "/content?download=true").getStream();
                    // The total comes from a second, metadata request's size field, and optLong
                    // gives 0 when that field is missing.
                    total = client.get(remoteId).getResult().optLong("size");
                }

                outputStream = new FileOutputStream(localFile);
                TransferUtils.copyStream(inputStream, outputStream, total, new ProgressForwarder(this,subscriber));
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
