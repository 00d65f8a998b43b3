/*
 * Forwards each progress callback from TransferUtils.copyStream, used by DropboxCopySource when it
 * copies the cached file, to the subscriber as a TransferProgress event.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.bravavo.clouddrive.transfer.ProgressListener2;
import com.bravavo.clouddrive.transfer.TransferProgress;

class CopyProgressListener implements ProgressListener2 {
	
	final DropboxCopySource owner;
	final Subscriber subscriber;
	
	CopyProgressListener(DropboxCopySource source, Subscriber subscriber) {
		this.owner = source;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long total) {
		subscriber.onNext(new TransferProgress(bytes, total));
	}

}
