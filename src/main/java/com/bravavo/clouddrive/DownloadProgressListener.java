/*
 * Adapts progress reported by client.putFile in DropboxDownloadSource into TransferProgress events
 * on the subscriber, one per callback, carrying bytes so far and max.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.dropbox.client2.ProgressListener;
import com.bravavo.clouddrive.transfer.TransferProgress;

class DownloadProgressListener extends ProgressListener {
	
	final DropboxDownloadSource owner;
	final Subscriber subscriber;
	
	DownloadProgressListener(DropboxDownloadSource owner, Subscriber subscriber) {
		this.owner = owner;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long max) {
		subscriber.onNext(new TransferProgress(bytes, max));
	}

}
