package com.bravavo.clouddrive;

import b.h_2;

import com.bravavo.clouddrive.transfer.ProgressListener2;
import com.bravavo.clouddrive.transfer.TransferProgress;

class ProgressForwarder implements ProgressListener2 {
    final h_2 emitter;

    /**
     * The DownloadToFileSubscriber argument is not kept; only the emitter is used.
     */
    ProgressForwarder(DownloadToFileSubscriber downloadSubscriber, h_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onProgress(long transferred, long total) {
        // Runs once per copied chunk with running and total byte counts.
        emitter.a(new TransferProgress(transferred, total));
    }
}
