package com.bravavo.clouddrive;

import b.h_2;

import com.dropbox.client2.ProgressListener;
import com.bravavo.clouddrive.transfer.TransferProgress;

/**
 * Reports progress while the Dropbox getFile writes into the output stream.
 */
class DropboxCopyProgressListener extends ProgressListener {
	
	final DropboxCopySource owner;
	final h_2 subscriber;
	
	DropboxCopyProgressListener(DropboxCopySource owner, h_2 subscriber) {
		this.owner = owner;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long max) {
		// max comes from Dropbox, not from the local file.
		subscriber.a(new TransferProgress(bytes, max));
	}

}
