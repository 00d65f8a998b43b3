package com.bravavo.clouddrive;

import b.b_2;
import b.h_2;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;

/**
 * Emits the ids of folderId's children, then completes. A request failure goes to the subscriber.
 */
final class DriveChildIdLister implements b_2<String> {
	final Drive drive;
	final String folderId;

	DriveChildIdLister(Drive drive, String folderId) {
		this.drive = drive;
		this.folderId = folderId;
	}

	@Override
	public void a(h_2<? super String> subscriber) {
		try {
			// Only the first page the list call returns is read.
			ChildList children = drive.children().list(folderId).execute();
			for (ChildReference child : children.getItems()) {
				subscriber.a(child.getId());
			}

			subscriber.b_();
		} catch (Exception e) {
			subscriber.a(e);
		}
	}
}
