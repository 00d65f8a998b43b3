package com.bravavo.clouddrive;

import b.b_2;
import b.h_2;

import com.dropbox.client2.DropboxAPI.Entry;

import java.util.List;

/**
 * Emits each child entry of path, then completes. Any failure ends the stream through the
 * subscriber.
 */
final class DropboxEntryLister implements b_2<Entry> {
	final DropboxClient client;
	final String path;
	
	DropboxEntryLister(DropboxClient client, String path) {
		this.client = client;
		this.path = path;
	}

	@Override
	public void a(h_2<? super Entry> subscriber) {
		try {
			// The arguments 0 and true request the listing with its contents.
			List<Entry> entries = client.metadata(path, 0, null, true, null).contents;
			for (Entry e : entries) {
				subscriber.a(e);
			}

			// Completion follows the last emitted entry. An empty folder completes with no items.
			subscriber.b_();
		}
		catch (Exception e) { 
			subscriber.a(e);
		}
	}

}
