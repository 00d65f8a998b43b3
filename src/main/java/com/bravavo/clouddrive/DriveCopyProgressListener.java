package com.bravavo.clouddrive;

import b.h_2;

import com.bravavo.clouddrive.transfer.ProgressListener2;
import com.bravavo.clouddrive.transfer.TransferProgress;

/**
 * Forwards copyStream progress for DriveFileCopy.
 */
class DriveCopyProgressListener implements ProgressListener2 {
	
	final DriveFileCopy owner;
	final h_2 subscriber;

	DriveCopyProgressListener(DriveFileCopy owner,h_2 subscriber) {
		this.owner = owner;
		this.subscriber = subscriber;
	}

	@Override
	public void onProgress(long bytes, long total) {
		// total is the cache length or the Drive file size.
		subscriber.a(new TransferProgress(bytes, total));
	}

}
