/*
 * Builds one reading list tab for the list type its subclass names. onCreateView picks the DAO for
 * that type's table and puts its rows in a cursor-backed adapter, which also takes item clicks and
 * long clicks. It returns a plain ListView. The Pocket tab also registers a sync listener that
 * reloads the adapter, then asks PocketSyncManager to start a sync. onDestroyView releases the
 * cursor.
 */
package com.bravavo.mercury.ui.activities.reading;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravavo.mercury.model.adapter.ReadingListAdapter;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.PocketSyncListener;
import com.bravavo.mercury.utils.db.PocketSyncManager;

/**
 * One reading list tab: the items of its list type. The Pocket tab reads the Pocket table, the
 * others the reading list table.
 */
public abstract class ReadingFragment extends Fragment {

	/**
	 * Created in onCreateView and emptied in onDestroyView.
	 */
	private ReadingListAdapter adapter;

	public abstract ReadingListType getReadingListType();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Pocket rows live in their own table, so that tab needs the alternate DAO.
		ItemDao itemDao = getReadingListType() == ReadingListType.POCKET ? ItemDao.createAlternate()
				: ItemDao.createDefault();
		Cursor cursor = itemDao.queryByCategory(getActivity(), getReadingListType());
		adapter = new ReadingListAdapter(getActivity(), cursor, this, itemDao) {
		};
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnItemLongClickListener(adapter);
		if (getReadingListType() == ReadingListType.POCKET) {
			// An empty Pocket tab pulls the user's Pocket list and shows it when the sync ends.
			PocketSyncManager.getInstance().setListener(new PocketSyncListener() {
				@Override
				public void onPocketSynced() {
					// The sync can finish after the fragment is detached; isAdded keeps the reload
					// from running without an activity.
					if (isAdded()) {
						adapter.reload();
					}
				}
			});
			PocketSyncManager.startIfNoItems(getActivity());
		}
		return listView;
	}

	@Override
	public void onDestroyView() {
		// changeCursor closes the list's cursor.
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	/**
	 * Each nested subclass fixes one list type; ReadingListType names these as the fragment class
	 * of its tab.
	 */
	public static class Inbox extends ReadingFragment {
		@Override
		public ReadingListType getReadingListType() {
			return ReadingListType.INBOX;
		}
	}

	public static class Later extends ReadingFragment {
		@Override
		public ReadingListType getReadingListType() {
			return ReadingListType.LATER;
		}
	}

	public static class Favorite extends ReadingFragment {
		@Override
		public ReadingListType getReadingListType() {
			return ReadingListType.FAVORIATE;
		}
	}

	public static class Archive extends ReadingFragment {
		@Override
		public ReadingListType getReadingListType() {
			return ReadingListType.ARCHIVE;
		}
	}

	public static class Pocket extends ReadingFragment {
		@Override
		public ReadingListType getReadingListType() {
			return ReadingListType.POCKET;
		}
	}
}
