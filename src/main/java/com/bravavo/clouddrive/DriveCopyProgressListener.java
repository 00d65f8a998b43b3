/*
 * Turns progress callbacks from TransferUtils.copyStream during DriveFileCopy into
 * TransferProgress events on the subscriber, carrying the bytes copied and the expected total.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.bravavo.clouddrive.transfer.ProgressListener2;
import com.bravavo.clouddrive.transfer.TransferProgress;

class DriveCopyProgressListener implements ProgressListener2 {
	
	final DriveFileCopy owner;
	final Subscriber subscriber;

	DriveCopyProgressListener(DriveFileCopy owner,Subscriber subscriber) {
		this.owner = owner;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long total) {
		subscriber.onNext(new TransferProgress(bytes, total));
	}

}
