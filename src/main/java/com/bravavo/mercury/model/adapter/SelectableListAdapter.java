/*
 * Wraps each item in a CardItem with its own selected flag and adds a selection mode to a
 * BaseAdapter. Long clicks enter the mode and toggle a row. applySelectionState marks a row view
 * as checkable and checked from its wrapper. getSelectedPositions reads the flags back as indices.
 * Mode changes reset every flag, and selection events are forwarded to an optional listener.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.ui.widget.layout.SelectionLayoutHelper;
import com.bravavo.mercury.utils.actionmode.SelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class SelectableListAdapter<T> extends BaseAdapter
	implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, SelectionListener {

    /**
     * Selection lives in each wrapper's selected flag, not in a separate set, so it follows the
     * list order.
     */
    private ArrayList<CardItem<T>> items = new ArrayList<CardItem<T>>();

    protected Context context;
    protected LayoutInflater inflater;

    private boolean selectionMode;
    private SelectionListener selectionListener;

    public SelectableListAdapter(Context context, ArrayList<T> items) {
	this.context = context;
	this.inflater = LayoutInflater.from(this.context);
	// A null input list leaves the adapter with an empty list.
	if (items != null) {
	    for (T item : items) {
		this.items.add(new CardItem<T>(item));
	    }
	}
    }

    /**
     * Subtracts ListView header rows, so with two headers a raw position 5 maps to item 3.
     */
    protected int headerAdjustedPosition(AdapterView<?> parent, int position) {
	if (parent != null && parent instanceof ListView) {
	    ListView listView = (ListView) parent;
	    position -= listView.getHeaderViewsCount();
	}
	return position;
    }

    protected View applySelectionState(View v, int position) {
	// Check mode is always applied. The checked state is set only in selection mode, from the
	// wrapper at position.
	SelectionLayoutHelper.setCheckMode(v, isSelectionMode());
	if (isSelectionMode()) {
	    SelectionLayoutHelper.setChecked(v, getItemWrapper(position).selected);
	}
	return v;
    }

    public CardItem<T> getItemWrapper(int position) {
	// A null list gives null. An out-of-range position throws from ArrayList.get.
	return items == null ? null : items.get(position);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
	this.selectionListener = selectionListener;
    }

    public void setItems(ArrayList<CardItem<T>> arrayList) {
	// The new list is used as given, so selected flags already set in it carry over.
	this.items = arrayList;
	notifyDataSetChanged();
    }

    public void setSelectionMode(boolean enabled) {
	this.selectionMode = enabled;
	// Switching the mode either way clears every flag.
	setAllSelected(false);
	notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
	return this.selectionMode;
    }

    public ArrayList<CardItem<T>> getItems() {
	return items;
    }

    protected void toggleSelection(int position) {
	// Flips only this position's flag, then redraws.
	getItemWrapper(position).selected = !getItemWrapper(position).selected;
	notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
	if (items != null) {
	    Iterator<CardItem<T>> iter = items.iterator();
	    while (iter.hasNext()) {
		iter.next().selected = selected;
	    }
	    notifyDataSetChanged();
	}
    }

    /**
     * Returns indices in ascending order. For example, flags [false, true, true] give [1, 2].
     */
    public ArrayList<Integer> getSelectedPositions() {
	ArrayList<Integer> postions = new ArrayList<Integer>();
	if (items != null) {
	    for (int i = 0; i < items.size(); i++) {
		if (items.get(i).selected) {
		    postions.add(i);
		}
	    }
	}
	return postions;
    }

    @Override
    public void onSelectAll() {
	// The listener is told before the mode changes here, while onDeselectAll changes the mode
	// first and then tells the listener.
	if (selectionListener != null) {
	    selectionListener.onSelectAll();
	}
	setSelectionMode(true);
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
    public int getCount() {
	return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
	return getItemWrapper(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Inflates nothing: it only applies the selection state to the convertView it is handed.
	return applySelectionState(convertView, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
	    int position, long id) {
	if (!selectionMode) {
	    onSelectAll();
	}
	// The header offset is removed before toggling, so the flag of the right wrapper flips.
	toggleSelection(headerAdjustedPosition(parent, position));
	onSelectionCleared();
	return true;
    }
}
