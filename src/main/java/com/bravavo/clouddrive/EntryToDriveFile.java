/*
 * Rx mapping from a Dropbox Entry to a DriveFile by delegating to DropboxFiles.toDriveFile.
 */
package com.bravavo.clouddrive;

import rx.functions.Func1;

import com.dropbox.client2.DropboxAPI.Entry;

final class EntryToDriveFile implements Func1<Entry, DriveFile> {
	@Override
	public DriveFile call(Entry entry) {
		return DropboxFiles.toDriveFile(entry);
	}

}
