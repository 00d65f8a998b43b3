/*
 * Maps a Drive file id to a DriveFile with one metadata request. A failed lookup yields null, and
 * the filter in DriveHelper.listFiles later drops it.
 */
package com.bravavo.clouddrive;

import rx.functions.Func1;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

final class DriveFileMapper implements Func1<String, DriveFile> {
	final Drive drive;

	DriveFileMapper(Drive drive) {
		this.drive = drive;
	}

    @Override public DriveFile call(String id) {
        File file = DriveHelper.getFile(drive, id);
        return DriveHelper.toDriveFile(file);
    }

}
