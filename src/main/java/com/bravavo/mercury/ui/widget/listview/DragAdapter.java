/*
 * Wraps a ListAdapter for a DraggableListView so that one position can be hidden during a drag
 * while keeping its space. getView makes the row at hiddenPosition INVISIBLE and restores other
 * recycled rows that were left invisible. Everything else forwards to the wrapped adapter. Setting
 * a new hidden position fires the local observable, which registered observers receive along with
 * the wrapped adapter's own notifications.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 这个adapter用于DraggableListView的拖放，包装用户的adapter，并隐藏hiddenPosition处的item
 */
class DragAdapter implements WrapperListAdapter {
	final DraggableListView listView;
	private ListAdapter wrappedAdapter;
	private int hiddenPosition;
	private DataSetObservable dataSetObservable;

	public DragAdapter(DraggableListView listView, ListAdapter adapter) {
		this.listView = listView;
		dataSetObservable = new DataSetObservable();
		// -1 means no row is hidden, since adapter positions start at 0.
		hiddenPosition = -1;
		wrappedAdapter = adapter;
	}

	public void setHiddenPosition(int position) {
		hiddenPosition = position;
		dataSetObservable.notifyChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return wrappedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrappedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return wrappedAdapter.getItemViewType(position);
	}

	/**
	 * hiddenPosition处的item设置为不可见，其他不可见的item恢复为可见
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrappedAdapter.getView(position, convertView, parent);
		if (position == hiddenPosition) {
			// Only VISIBLE rows are switched, so a row the wrapped adapter made GONE stays GONE.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			}
		} else {
			// A recycled convertView may still be INVISIBLE from the position hidden earlier, so
			// it is restored here; GONE rows are left untouched.
			if (view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

}
