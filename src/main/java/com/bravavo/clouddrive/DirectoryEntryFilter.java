package com.bravavo.clouddrive;

import b.c.f;

import com.dropbox.client2.DropboxAPI.Entry;

/**
 * Keeps non-null entries. When directoriesOnly is true, it keeps only directories.
 */
final class DirectoryEntryFilter implements f<Entry, Boolean> {
	final boolean directoriesOnly;
	
	DirectoryEntryFilter(boolean directoriesOnly) {
		this.directoriesOnly = directoriesOnly;
	}

	@Override
	public Boolean a(Entry entry) {
    	return entry != null && (!directoriesOnly || entry.isDir); 
    }

}
