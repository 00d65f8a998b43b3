package com.bravavo.clouddrive;

import b.h_2;

import com.dropbox.client2.ProgressListener;
import com.bravavo.clouddrive.transfer.TransferProgress;

/**
 * Forwards each upload progress callback to the subscriber.
 */
class UploadProgressListener extends ProgressListener {
	
	final DropboxUploadSource owner;
	final h_2 subscriber;
	
	UploadProgressListener(DropboxUploadSource source, h_2 subscriber) {
		this.owner = source;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long total) {
		subscriber.a(new TransferProgress(bytes, total));
	}

}
