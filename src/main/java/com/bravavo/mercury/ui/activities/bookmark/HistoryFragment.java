/*
 * Queries the bookmarks provider once, on the first view creation, for rows with visits, newest
 * date first. The cursor goes to an expandable adapter that groups the rows, and the first group
 * is opened. A tap on a child returns that page's URL to BookmarksActivity for the current tab.
 * The cursor lives until onDestroy closes it.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.HistoryExpandableAdapter;
import com.bravavo.mercury.model.items.BitmapItem;
import com.bravavo.mercury.providers.BookmarksDbHelper;
import com.bravavo.mercury.ui.activities.base.BaseFragment;

/**
 * History tab of BookmarksActivity: visited pages (rows of the bookmarks table with visits), newest
 * first, grouped by day ranges. A tap opens the page in the current tab.
 */
public class HistoryFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

    /**
     * Owned here from the query until onDestroy, and the adapter reads from it the whole time.
     */
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_history);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInitialized) {
            isInitialized = true;
            // Only rows with visits are listed, so bookmarks that were never opened stay out of
            // the history.
            cursor = getActivity().getContentResolver().query(BookmarksDbHelper.contentUri,
                    new String[]{"_id", "title", "url", "favicon", "date"}, "visits > 0", null, "date DESC");
            // A null cursor leaves the list without an adapter, so it shows nothing.
            if (cursor != null) {
                ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.list);
                HistoryExpandableAdapter adapter = new HistoryExpandableAdapter(getActivity(), cursor);
                listView.setAdapter(adapter);
                listView.setOnChildClickListener(this);
                // Only the first group starts open; with no rows, nothing is expanded.
                if (adapter.getGroupCount() > 0) {
                    listView.expandGroup(0);
                }
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        BitmapItem item = (BitmapItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        ((BookmarksActivity) getActivity()).returnResult(item.getUrl(), false);
        // Returning true marks the tap as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
