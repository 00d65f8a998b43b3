/*
 * Emits the id of each child of folderId found in a single Drive children list response, then
 * completes. A failure in the request or the iteration goes to onError instead. Observable.create
 * runs this once per subscription, so each subscriber triggers a new request.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;

final class DriveChildIdLister implements OnSubscribe<String> {
	final Drive drive;
	final String folderId;

	DriveChildIdLister(Drive drive, String folderId) {
		this.drive = drive;
		this.folderId = folderId;
	}

	@Override
	public void call(Subscriber<? super String> subscriber) {
		try {
			ChildList children = drive.children().list(folderId).execute();
			for (ChildReference child : children.getItems()) {
				subscriber.onNext(child.getId());
			}

			subscriber.onCompleted();
		} catch (Exception e) {
			subscriber.onError(e);
		}
	}
}
