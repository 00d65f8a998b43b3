/*
 * Runnable that writes a key, value and extra content update through BookmarkDao and then calls
 * applyStoredValue with the browser history size, both through the stored context's resolver and
 * in that order.
 */
package com.bravavo.mercury.ui.tasks;

import android.content.Context;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;

public class ContentUpdateTask implements Runnable {

	private Context context;
	private String key;
	private String value;
	private String extra;

	public ContentUpdateTask(Context context, String key, String value,
			String extra) {
		this.context = context;
		this.key = key;
		this.value = value;
		this.extra = extra;
	}

	@Override
	public void run() {
		BookmarkDao.updateContent(context.getContentResolver(), key, value,
				extra);
		// The history size is read when run executes, so a preference change made after
		// construction is used.
		BookmarkDao.applyStoredValue(context.getContentResolver(),
				PreferenceManager2.getBrowserPreferences().getBrowserHistorySize());
	}

}
