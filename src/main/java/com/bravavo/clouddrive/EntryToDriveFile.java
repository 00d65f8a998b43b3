package com.bravavo.clouddrive;

import b.c.f;

import com.dropbox.client2.DropboxAPI.Entry;

/**
 * Mapping step of listFiles. A null entry maps to null.
 */
final class EntryToDriveFile implements f<Entry, DriveFile> {
	@Override
	public DriveFile a(Entry entry) {
		return DropboxFiles.toDriveFile(entry);
	}

}
