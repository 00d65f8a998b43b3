/*
 * Keeps the chosen sort order as one of four SortType values and turns it into a FileItem
 * comparator. The comparator goes to applyComparator, an empty hook that a subclass overrides to
 * do the actual sorting. The four sortBy methods store a type and apply it at once. setSortOrder
 * only stores it, and applyCurrentSort applies it later. onSortReset is also an empty hook.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.support.v4.app.Fragment;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.ui.activities.filemanager.sorting.NameAscComparator;
import com.bravavo.mercury.ui.activities.filemanager.sorting.NameDescComparator;
import com.bravavo.mercury.ui.activities.filemanager.sorting.TimeAscComparator;
import com.bravavo.mercury.ui.activities.filemanager.sorting.TimeDescComparator;

import java.util.Comparator;

public abstract class FileSortFragment extends Fragment {
	/**
	 * Starts as time_r, the TimeDescComparator order, until a sort method changes it.
	 */
	private SortType sortType = SortType.time_r;

	protected void applyComparator(Comparator<FileItem> comparator) {
	}

	private void applySortType(SortType sortType) {
		Comparator<FileItem> comparator = null;
		switch (sortType) {
			case name:
				comparator = new NameAscComparator();
				break;
			case name_r:
				comparator = new NameDescComparator();
				break;
			case time:
				comparator = new TimeAscComparator();
				break;
			case time_r:
				comparator = new TimeDescComparator();
				break;
			default:
				break;
		}
		applyComparator(comparator);
	}

	protected void applyCurrentSort() {
		applySortType(sortType);
	}

	public void onSortReset() {
	}

	public void setSortOrder(boolean usingTime, boolean reverse) {
		// Maps the two flags to a type: (true, true) gives time_r, (true, false) gives time,
		// (false, true) gives name_r and (false, false) gives name.
		if (usingTime && reverse) {
			sortType = SortType.time_r;
		} else if (usingTime && !reverse) {
			sortType = SortType.time;
		} else if (!usingTime && reverse) {
			sortType = SortType.name_r;
		} else {
			sortType = SortType.name;
		}
	}

	public void sortByName() {
		sortType = SortType.name;
		applySortType(sortType);
	}

	public void sortByNameReverse() {
		sortType = SortType.name_r;
		applySortType(sortType);
	}

	public void sortByTime() {
		sortType = SortType.time;
		applySortType(sortType);
	}

	public void sortByTimeReverse() {
		sortType = SortType.time_r;
		applySortType(sortType);
	}
}
