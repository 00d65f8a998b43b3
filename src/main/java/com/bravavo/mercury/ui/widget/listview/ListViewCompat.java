/*
 * List whose choice state lives in a ChoiceManager made in each constructor. Checked items,
 * excluded positions, action mode and item clicks are all forwarded to it. setAdapter wraps every
 * non-null adapter in a ChoiceAdapterWrapper built with that manager.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.Set;

public class ListViewCompat extends ListView {
	private ChoiceManager choiceManager;
	
	public ListViewCompat(Context context) {
		super(context);
		initChoiceManager();
	}
	
	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChoiceManager();
	}
	
	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChoiceManager();
	}
	
	private void initChoiceManager() {
		choiceManager = new ChoiceManager(this);
	}
	
	public void startActionMode() {
		choiceManager.startActionMode();
	}
	
	public void setChoiceListeners(Set<Integer> ignoreSet, OnItemClickListener listener,
			OnItemLongClickListener longListener) {
		// The null checks cover calls made before initChoiceManager has run.
		if (choiceManager != null) {
			choiceManager.setExcludedPositions(ignoreSet, listener, longListener);
		}
	}
	
	public boolean isInActionMode() {
		return choiceManager.isInChoiceMode();
	}
	
	/**
	 * Same effect as clearChoices.
	 */
	public void clearState() {
		choiceManager.clearCheckedItems();
	}
	
	@Override
	public void clearChoices() {
		choiceManager.clearCheckedItems();
	}
	
	@Override
	public int getCheckedItemCount() {
		return choiceManager.getCheckedCount();
	}
	
	public Set<Integer> getIgnoreChoices() {
		// Returns an empty set when called before the manager exists.
		return choiceManager != null ? choiceManager.getExcludedPositions() : Collections.<Integer> emptySet();
	}
	
	@Override
	public boolean isItemChecked(int position) {
		// Asks the manager for the position alone, passing null as the second argument.
		return choiceManager.isItemChecked(position, null);
	}

	public void setActionModeListener(ActionModeListener actionModeListener) {
		choiceManager.setMultiChoiceModeListener(actionModeListener);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null) {
			// The wrapper shares this list's manager.
			adapter = new ChoiceAdapterWrapper(adapter, choiceManager);
			super.setAdapter(adapter);
		} else {
			super.setAdapter(null);
		}
	}
	
	public void setAllItemSelected(boolean selected) {
		choiceManager.setAllItemsCheckedWithViews(selected);
	}
	
	public void setIgnoreChoices(Set<Integer> ignoreSet) {
		if (choiceManager != null) {
			// Same call as setChoiceListeners, with null for both listeners.
			choiceManager.setExcludedPositions(ignoreSet, null, null);
		}
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		if (choiceManager != null) {
			choiceManager.setItemClickListener(listener);
		} else {
			super.setOnItemClickListener(listener);
		}
	}
}
