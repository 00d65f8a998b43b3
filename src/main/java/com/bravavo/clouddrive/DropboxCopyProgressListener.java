/*
 * Relays progress from client.getFile in DropboxCopySource's remote branch to the subscriber as
 * TransferProgress events, carrying bytes so far and max.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.dropbox.client2.ProgressListener;
import com.bravavo.clouddrive.transfer.TransferProgress;

class DropboxCopyProgressListener extends ProgressListener {
	
	final DropboxCopySource owner;
	final Subscriber subscriber;
	
	DropboxCopyProgressListener(DropboxCopySource owner, Subscriber subscriber) {
		this.owner = owner;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long max) {
		subscriber.onNext(new TransferProgress(bytes, max));
	}

}
