/*
 * Bridges stream-copy progress into an Rx stream: each onProgress call emits a new
 * TransferProgress to the stored subscriber, carrying the same transferred and total counts.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.bravavo.clouddrive.transfer.ProgressListener2;
import com.bravavo.clouddrive.transfer.TransferProgress;

class ProgressForwarder implements ProgressListener2 {
    final Subscriber emitter;

    ProgressForwarder(DownloadToFileSubscriber downloadSubscriber, Subscriber emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onProgress(long transferred, long total) {
        emitter.onNext(new TransferProgress(transferred, total));
    }
}
