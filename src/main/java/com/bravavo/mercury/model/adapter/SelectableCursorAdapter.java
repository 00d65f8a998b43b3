/*
 * Adds selection mode to a CursorAdapter: it keeps a set of selected keys, a mode flag and an
 * optional listener that it forwards selection events to. A long click enters selection mode if
 * needed, toggles the tapped row through the subclass's toggleItemAt and then notifies the
 * listener. Changing the mode or replacing the selection always clears the existing selection
 * first.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.bravavo.mercury.utils.actionmode.SelectionListener;

import java.util.HashSet;

public abstract class SelectableCursorAdapter<T> extends CursorAdapter implements
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SelectionListener {

    /**
     * Holds selection keys of type T. A duplicate key counts once.
     */
    private HashSet<T> selectedItems = new HashSet<T>();
    protected Context context;
    protected LayoutInflater inflater;
    private boolean selectionMode;
    private SelectionListener selectionListener;

    public SelectableCursorAdapter(Context context, Cursor c) {
	super(context, c);
	this.context = context;
	this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Converts a raw list position to an adapter position by subtracting ListView header rows. For
     * example, with one header, position 3 becomes 2. Other parents are left unchanged.
     */
    protected int headerAdjustedPosition(AdapterView<?> parent, int position) {
	if (parent != null && parent instanceof ListView) {
	    ListView listView = (ListView) parent;
	    position -= listView.getHeaderViewsCount();
	}
	return position;
    }

    /**
     * A null set is replaced with an empty one, so callers always get a set they can change.
     */
    public HashSet<T> getSelectedItems() {
	if (selectedItems == null) {
	    selectedItems = new HashSet<T>();
	}
	return selectedItems;
    }

    protected abstract void toggleItemAt(int position);

    public void setSelectionListener(SelectionListener selectionListener) {
	this.selectionListener = selectionListener;
    }

    /**
     * The given set replaces the current selection rather than merging with it. The argument must
     * be non-null, since addAll would throw on null.
     */
    public void setSelectedItems(HashSet<T> selectedItems) {
	clearSelection();
	if (this.selectedItems == null) {
	    this.selectedItems = new HashSet<T>();
	}
	this.selectedItems.addAll(selectedItems);
	notifyDataSetChanged();
    }

    public void setSelectionMode(boolean enabled) {
	// Entering or leaving selection mode always starts from an empty selection.
	clearSelection();
	this.selectionMode = enabled;
	notifyDataSetChanged();
    }

    public void clearSelection() {
	if (this.selectedItems != null) {
	    this.selectedItems.clear();
	}
	notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    public boolean isSelectionMode() {
	return this.selectionMode;
    }

    @Override
    public void onSelectAll() {
	// Selection mode is switched on, which clears the selection, before the listener hears of it.
	setSelectionMode(true);
	if (selectionListener != null) {
	    selectionListener.onSelectAll();
	}
    }

    @Override
    public void onDeselectAll() {
	setSelectionMode(false);
	if (selectionListener != null) {
	    selectionListener.onDeselectAll();
	}
    }

    @Override
    public void onSelectionCleared() {
	if (selectionListener != null) {
	    selectionListener.onSelectionCleared();
	}
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
	    int position, long id) {
	// The header offset is removed first, so toggleItemAt gets a cursor position.
	position = headerAdjustedPosition(parent, position);

	// The first long click enters selection mode. The same click then toggles its own row.
	if (!selectionMode) {
	    onSelectAll();
	}
	toggleItemAt(position);
	onSelectionCleared();
	// Returning true consumes the long press, so no ordinary click follows.
	return true;
    }

}
