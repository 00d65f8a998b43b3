/*
 * Shows BookmarksImportFilesActivity's fileNames as a list, one name per row. It reads the
 * activity's field on every call, so the list must be filled before the adapter is attached.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;

class ImportFilesAdapter extends BaseAdapter {
	final BookmarksImportFilesActivity activity;
	private LayoutInflater inflater;
	
	public ImportFilesAdapter(BookmarksImportFilesActivity activity, Context context) {
		super();
		this.activity = activity;
        inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Count and rows both read the same activity list, so they always describe the same
		// entries.
		return activity.fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookmarkViewHolder viewHolder;
        if (convertView == null) {
            // New rows are inflated with a BookmarkViewHolder stored as the tag, and recycled rows
            // reuse it; only its title view is filled.
            convertView = inflater.inflate(R.layout.list_item_bookmark_import_files, parent, false);
            viewHolder = new BookmarkViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookmarkViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(activity.fileNames.get(position));
		return convertView;
	}
}
