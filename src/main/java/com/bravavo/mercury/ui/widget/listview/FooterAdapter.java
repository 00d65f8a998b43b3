package com.bravavo.mercury.ui.widget.listview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Wraps a grid's adapter and adds its footers after the items. The items' last row is padded with
 * empty cells, and each footer takes a whole row: its first cell holds the footer, the others are
 * empty, so the footer (a FooterLayout as wide as the grid) lies across the row.
 */
class FooterAdapter implements WrapperListAdapter {

	private final ArrayList<FooterInfo> footers;
	private final ListAdapter adapter;
	private final DataSetObservable observable = new DataSetObservable();
	/**
	 * Always at least 1, so every division by it below is safe.
	 */
	private int numColumns = 1;

	FooterAdapter(ArrayList<FooterInfo> footers, ListAdapter adapter) {
		this.footers = footers;
		this.adapter = adapter;
	}

	void setNumColumns(int numColumns) {
		// Values below 1 are ignored. A real change notifies observers because every footer
		// position moves.
		if (numColumns >= 1 && this.numColumns != numColumns) {
			this.numColumns = numColumns;
			notifyFootersChanged();
		}
	}

	void notifyFootersChanged() {
		observable.notifyChanged();
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Item cells plus the empty cells that fill the items' last row. */
	private int getPaddedItemCount() {
		int count = getItemCount();
		// Rounds up to whole rows: 7 items in 3 columns give 9 cells.
		return (count + numColumns - 1) / numColumns * numColumns;
	}

	@Override
	public int getCount() {
		// Each footer takes a full row: 7 items, 2 footers and 3 columns give 9 + 6 = 15.
		return getPaddedItemCount() + footers.size() * numColumns;
	}

	/** The footer shown at this position, or null for an item or an empty cell. */
	private FooterInfo getFooter(int position) {
		int offset = position - getPaddedItemCount();
		// Only a row's first cell carries the footer. With 9 padded cells and 3 columns, position
		// 12 gives footer 1 and position 13 an empty cell.
		if (offset < 0 || offset % numColumns != 0) {
			return null;
		}
		return footers.get(offset / numColumns);
	}

	@Override
	public Object getItem(int position) {
		if (position < getItemCount()) {
			return adapter.getItem(position);
		}
		FooterInfo footer = getFooter(position);
		return footer == null ? null : footer.data;
	}

	@Override
	public long getItemId(int position) {
		// Footers and empty cells have no id.
		return position < getItemCount() ? adapter.getItemId(position) : -1;
	}

	@Override
	public boolean hasStableIds() {
		return adapter != null && adapter.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < getItemCount()) {
			return adapter.getView(position, convertView, parent);
		}
		FooterInfo footer = getFooter(position);
		if (footer != null) {
			return footer.parent;
		}
		// An empty cell: as tall as the footer of its row, or the row's last item, but invisible.
		View cell = convertView != null ? convertView : new View(parent.getContext());
		cell.setVisibility(View.INVISIBLE);
		int rowStart = position - position % numColumns;
		FooterInfo rowFooter = getFooter(rowStart);
		// Cells that pad the items' last row get no minimum height.
		cell.setMinimumHeight(rowFooter != null ? rowFooter.parent.getHeight() : 0);
		return cell;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < getItemCount()) {
			return adapter.getItemViewType(position);
		}
		// Recycling ignores footer views, so a footer is never handed out as convertView. All
		// empty cells share the extra last type.
		return getFooter(position) != null ? AdapterView.ITEM_VIEW_TYPE_IGNORE : getViewTypeCount() - 1;
	}

	@Override
	public int getViewTypeCount() {
		// One type more than the wrapped adapter for the empty cells. With no adapter, 1 is
		// counted in its place.
		return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
	}

	@Override
	public boolean isEmpty() {
		return getItemCount() == 0 && footers.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Empty cells are always disabled, and so are footers that are not selectable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position < getItemCount()) {
			return adapter.isEnabled(position);
		}
		FooterInfo footer = getFooter(position);
		return footer != null && footer.selectable;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers hear both footer changes and the wrapped adapter's changes.
		observable.registerObserver(observer);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
