package com.bravavo.mercury.ui.activities.reading;

import com.bravavo.mercury.R;

/**
 * The reading list tabs, in tab order. The value 0, 1 or 2 is the row's belong state (later,
 * archive, inbox); it travels to the viewer as "reading_type".
 */
public enum ReadingListType {

	/**
	 * Declaration order is the tab order; value, not ordinal, identifies the list to the database
	 * and the viewer.
	 */
	INBOX(2, R.string.reading_list_tab_inbox, ReadingFragment.Inbox.class),
	LATER(0, R.string.reading_list_tab_later, ReadingFragment.Later.class),
	/**
	 * Values must stay unique, since the viewer maps a value back to its first matching type.
	 */
	FAVORIATE(3, R.string.reading_list_tab_favorite, ReadingFragment.Favorite.class),
	ARCHIVE(1, R.string.reading_list_tab_archive, ReadingFragment.Archive.class),
	POCKET(4, R.string.reading_list_tab_pocket, ReadingFragment.Pocket.class);

	private final int value;
	private final int titleRes;
	private final Class<? extends ReadingFragment> fragmentClass;

	ReadingListType(int value, int titleRes, Class<? extends ReadingFragment> fragmentClass) {
		this.value = value;
		this.titleRes = titleRes;
		this.fragmentClass = fragmentClass;
	}

	public int getValue() {
		return value;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public Class<? extends ReadingFragment> getFragmentClass() {
		return fragmentClass;
	}
}
