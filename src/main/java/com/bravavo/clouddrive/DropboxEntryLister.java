/*
 * Emits each entry in the contents of one client.metadata call for path, then completes. An
 * exception from the call or from iterating the contents ends in onError.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.dropbox.client2.DropboxAPI.Entry;

import java.util.List;

final class DropboxEntryLister implements OnSubscribe<Entry> {
	final DropboxClient client;
	final String path;
	
	DropboxEntryLister(DropboxClient client, String path) {
		this.client = client;
		this.path = path;
	}

	@Override
	public void call(Subscriber<? super Entry> subscriber) {
		try {
			List<Entry> entries = client.metadata(path, 0, null, true, null).contents;
			for (Entry e : entries) {
				subscriber.onNext(e);
			}

			subscriber.onCompleted();
		}
		catch (Exception e) { 
			subscriber.onError(e);
		}
	}

}
