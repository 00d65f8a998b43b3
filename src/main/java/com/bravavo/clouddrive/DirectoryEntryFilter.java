/*
 * Rx predicate that drops null Dropbox entries and, when directoriesOnly is set, every entry that
 * is not a directory.
 */
package com.bravavo.clouddrive;

import rx.functions.Func1;

import com.dropbox.client2.DropboxAPI.Entry;

final class DirectoryEntryFilter implements Func1<Entry, Boolean> {
	final boolean directoriesOnly;
	
	DirectoryEntryFilter(boolean directoriesOnly) {
		this.directoriesOnly = directoriesOnly;
	}

	@Override
	public Boolean call(Entry entry) {
    	return entry != null && (!directoriesOnly || entry.isDir); 
    }

}
