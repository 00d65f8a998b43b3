/*
 * Sets up a DragSortListView whose rows, supplied by SortTabAdapter, can be reordered by dragging
 * their handle view.
 */
package com.bravavo.mercury.ui.activities;

import android.graphics.Color;
import android.os.Bundle;

import com.bravavo.mercury.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.bravavo.mercury.ui.activities.base.FormActivity;

public class SortTabActivity extends FormActivity {

	private DragSortListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsOnTheme(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_tab);
		setActionBarTitle(R.string.address_bar_tab_sort_tabs);

		listView = (DragSortListView) findViewById(R.id.lv_search_suggestion);
		listView.setFloatAlpha(0.6f);
		listView.setDragEnabled(true);

		// One controller serves as both the float-view manager and the touch listener. Drags start
		// from the view with id handle, and the dragged row floats at 0.6 alpha over a transparent
		// background.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.handle);
        controller.setSortEnabled(true);
        controller.setDragInitMode(0);
		controller.setBackgroundColor(Color.TRANSPARENT);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setAdapter(new SortTabAdapter(this, this));
	}

}
