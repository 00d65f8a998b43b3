/*
 * Shows the tabs held by the TabManager singleton in a swipe-to-dismiss list where each tab can be
 * picked, closed or reopened. onResume builds a fresh FlipTabAdapter over TabManager's tab list
 * and registers this activity as both the adapter's listener and the list's dismiss callbacks, so
 * onTabSelected and a swipe both end in closeTab. closeTab pushes each closed tab onto the
 * closedTabs stack. undoLastClose pops that stack to reinsert a tab, and onDestroy destroys the
 * web views of any tabs still on it. Tapping an item selects that tab in TabManager and finishes
 * the activity.
 */
package com.bravavo.mercury.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FlipTabAdapter;
import com.bravavo.mercury.model.adapter.FlipTabListener;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.widget.listview.DismissCallbacks;
import com.bravavo.mercury.ui.widget.listview.ListOrientation;
import com.bravavo.mercury.ui.widget.listview.TwoWaySwipeDismissListView;
import com.bravavo.mercury.ui.widget.listview.TwoWayView;
import com.bravavo.mercury.ui.widget.webview.ContentView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.ScreenUtils;

import java.util.LinkedList;

public class FlipTabsActivity extends FormActivity implements FlipTabListener, DismissCallbacks {

	private ImageView undoTab;
	/**
	 * Holds the most recent close first: closeTab pushes with addFirst and undoLastClose pops with
	 * removeFirst, so undo reopens tabs in reverse close order. It is null until the first close.
	 */
	private LinkedList<FlipTabHolder> closedTabs;
	TwoWaySwipeDismissListView tabListView;
	private FlipTabAdapter adapter;

	private void initViews() {
		findViewById(R.id.add_tab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabManager.getInstance().hideCurrentTab();
				finish();
			}
		});

		undoTab = (ImageView) findViewById(R.id.undo_tab);
		undoTab.setEnabled(false);
		undoTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				undoLastClose();
			}
		});

		tabListView = (TwoWaySwipeDismissListView) findViewById(R.id.slv_tabs);
	}

	/**
	 * Reinserts the last closed tab at its old index and passes the index that was current at
	 * close time as the offset. Setting the selection is posted so it runs after the list has
	 * handled notifyDataSetChanged. For example, closing two tabs and undoing twice leaves the
	 * undo button disabled again.
	 */
	final void undoLastClose() {
		if (closedTabs == null || closedTabs.size() == 0) {
			return;
		}
		FlipTabHolder tab = closedTabs.removeFirst();
		TabManager.getInstance().insertContentView(tab.contentView, tab.index, tab.offset, true);
		adapter.notifyDataSetChanged();
		tabListView.post(new Runnable() {
			
			@Override
			public void run() {
				tabListView.setSelection(TabManager.getInstance().getCurrentIndex());
			}
		});
		if (closedTabs.size() == 0) {
			undoTab.setEnabled(false);
		}
	}

	/**
	 * Pushes the undo record before calling TabManager, so the last tab's record is also on the
	 * stack when onDestroy runs. A position with no content view is ignored.
	 */
	private void closeTab(int position) {
		ContentView contentView = TabManager.getInstance().getContentView(position);
		if (contentView == null) {
			return;
		}
		if (closedTabs == null) {
			closedTabs = new LinkedList<FlipTabHolder>();
		}
		FlipTabHolder tab = new FlipTabHolder(FlipTabsActivity.this);
		tab.contentView = contentView;
		tab.index = position;
		tab.offset = TabManager.getInstance().getCurrentIndex();
		closedTabs.addFirst(tab);

		// With one tab left, closeTab is called and the activity finishes. Otherwise
		// removeTab(position, false) takes the tab out of the list and the undo button is turned
		// on.
		boolean isLastTabLeft = (TabManager.getInstance().getTabCount() == 1);
		if (isLastTabLeft) {
			TabManager.getInstance().closeTab(position);
			adapter.notifyDataSetChanged();
			finish();
		} else {
			TabManager.getInstance().removeTab(position, false);
			adapter.notifyDataSetChanged();
			if (!undoTab.isEnabled()) {
				undoTab.setEnabled(true);
			}
		}
	}

	@Override
	public void onTabSelected(int position) {
		closeTab(position);
	}

	/**
	 * The positions arrive sorted in descending order, so closing the highest first leaves the
	 * lower ones valid. For example, with {4, 1}, removing 4 does not shift position 1.
	 */
	@Override
	public void onDismiss(TwoWayView listView, int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
			closeTab(position);
		}
	}

	@Override
	public boolean canDismiss(int position) {
		// Any row can be swiped away, including the last tab, which closeTab handles by finishing
		// the activity.
		return true;
	}

	/**
	 * Runs when the device rotates while this activity stays alive. Portrait lays tabs out
	 * vertically and landscape horizontally; any other orientation value leaves the axis as it
	 * was.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			tabListView.setOrientation(ListOrientation.VERTICAL);
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			tabListView.setOrientation(ListOrientation.HORIZONTAL);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must come after setContentView because it looks up views by id.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_flip_tab);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Only tabs still on the undo stack are destroyed here; tabs restored by undo were removed
		// from the stack and are not touched.
		if (closedTabs != null && closedTabs.size() > 0) {
			for (FlipTabHolder tab : closedTabs) {
				if (tab != null && tab.contentView != null) {
					tab.contentView.getWebView().destroy();
				}
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The adapter is rebuilt from TabManager.getTabList() on each resume, and listeners and
		// dismiss callbacks are attached again with it.
		adapter = new FlipTabAdapter(this);
		adapter.setItems(TabManager.getInstance().getTabList());
		adapter.setListener(this);
		tabListView.setAdapter(adapter);
		tabListView.setDismissCallbacks(this);

		if (ScreenUtils.isLandscape(this)) {
			tabListView.setOrientation(ListOrientation.VERTICAL);
		} else {
			tabListView.setOrientation(ListOrientation.HORIZONTAL);
		}

		tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TabManager.getInstance().selectTab(position);
				finish();
			}
		});

		// Posted so the selection applies after the new adapter is in place. Any exception is
		// caught and printed, so a failure here does not end the activity.
		tabListView.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (tabListView != null) {
						tabListView.setSelection(TabManager.getInstance().getCurrentIndex());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
