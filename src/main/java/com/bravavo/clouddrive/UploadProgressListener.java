/*
 * Relays progress from client.putFile in DropboxUploadSource to the subscriber as TransferProgress
 * events, carrying bytes so far and total.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.dropbox.client2.ProgressListener;
import com.bravavo.clouddrive.transfer.TransferProgress;

class UploadProgressListener extends ProgressListener {
	
	final DropboxUploadSource owner;
	final Subscriber subscriber;
	
	UploadProgressListener(DropboxUploadSource source, Subscriber subscriber) {
		this.owner = source;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long total) {
		subscriber.onNext(new TransferProgress(bytes, total));
	}

}
