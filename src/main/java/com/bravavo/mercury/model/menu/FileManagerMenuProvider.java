/*
 * Drives the file manager's menu actions: toggling grid or list display, picking a sort order from
 * a single-choice dialog, starting edit mode and starting WFMActivity2. Display and sort flags
 * live in the one ActionStateManager instance, which these static methods read and write directly.
 * Each change goes to the caller's OnActionChangeListener as a TypeButton. initDisplayAction sets
 * an item's initial title and icon from the stored mode, and switchDisplay then flips that mode.
 */
package com.bravavo.mercury.model.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.bravavo.mercury.R;
import com.bravavo.mercury.external.wfm.ui.WFMActivity2;

public class FileManagerMenuProvider {

	/**
	 * Makes the item offer the other mode: in grid mode it shows the list title and icon,
	 * otherwise the grid ones. A null item is ignored.
	 */
	public static void initDisplayAction(Context context, android.view.MenuItem item) {
		ActionStateManager actionStateManager = ActionStateManager
				.getInstance();
		if (item != null) {
			if (actionStateManager.isShowGrid()) {
				item.setTitle(R.string.action_display_as_list);
				item.setIcon(R.drawable.ic_action_view_as_list);
			} else {
				item.setTitle(R.string.action_display_as_grid);
				item.setIcon(R.drawable.ic_action_view_as_grid);
			}
		}
	}

	public static void showOrderDialog(Context context,
			final OnActionChangeListener l) {
		final ActionStateManager actionStateManager = ActionStateManager
				.getInstance();
		// Packs the flags into the checked index, with reverse worth 1 and time sort worth 2. The
		// defaults (both true) check index 3, and both false gives 0.
		int status = (actionStateManager.isReverse() ? 1 : 0)
				+ (actionStateManager.isTimeSort() ? 2 : 0);
		new AlertDialog.Builder(context)
				.setSingleChoiceItems(R.array.file_manager_sort_menu, status,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									int which) {
								// Unpacks the tapped index the same way. For example, which = 2
								// gives reverse false and timeSort true, which is reported as
								// BTN_TIMESORT.
								actionStateManager.reverse = which % 2 == 1;
								actionStateManager.timeSort = which / 2 == 1;
								if (l != null) {
									if (actionStateManager.isTimeSort()) {
										l.onActionChange(actionStateManager
												.isReverse() ? TypeButton.BTN_TIMESORT_REVERSE
												: TypeButton.BTN_TIMESORT);
									} else {
										l.onActionChange(actionStateManager
												.isReverse() ? TypeButton.BTN_NAMESORT_REVERSE
												: TypeButton.BTN_NAMESORT);
									}
								}
								// The dialog closes 150 ms after the tap rather than at once,
								// through a Handler made on the thread running onClick.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										dialog.dismiss();
									}
								}, 150);
							}
						}).create().show();
	}

	public static void startActionMode(OnActionChangeListener l) {
		if (l != null)
			l.onActionChange(TypeButton.BTN_EDIT);
	}

	public static void startWifiManager(Context context) {
		Intent intent = new Intent(context, WFMActivity2.class);
		context.startActivity(intent);
	}

	public static void switchDisplay(Context context, android.view.MenuItem item,
			OnActionChangeListener l) {
		ActionStateManager actionStateManager = ActionStateManager
				.getInstance();
		// Unlike initDisplayAction, this does not null-check item. The flag is toggled first, so
		// the title, the icon and the reported BTN_GRID or BTN_LIST all reflect the new mode.
		actionStateManager.showGrid = !actionStateManager.isShowGrid();
		item.setTitle(actionStateManager.isShowGrid() ? R.string.action_display_as_list
				: R.string.action_display_as_grid);
		item.setIcon(actionStateManager.isShowGrid() ? R.drawable.ic_action_view_as_list
				: R.drawable.ic_action_view_as_grid);

		if (l != null)
			l.onActionChange(actionStateManager.isShowGrid() ? TypeButton.BTN_GRID
					: TypeButton.BTN_LIST);
	}

	/**
	 * Single lazily created holder of the display and sort flags. Its fields are package-private,
	 * so the enclosing class writes them directly.
	 */
	public static class ActionStateManager {
		
		private static ActionStateManager mInstance = null;
		
		boolean showGrid = false;

		boolean timeSort = true;

		boolean reverse = true;
		
		private ActionStateManager(){
			
		}
		
		public static ActionStateManager getInstance(){
			if(mInstance == null){
				mInstance = new ActionStateManager();
			}
			return mInstance;
		}

		public boolean isReverse() {
			return reverse;
		}

		public boolean isShowGrid() {
			return showGrid;
		}

		public boolean isTimeSort() {
			return timeSort;
		}
	}

	public interface OnActionChangeListener {
		public void onActionChange(TypeButton type);
		public void onPageSwitch();
	}

	public enum TypeButton {
		BTN_TIMESORT, BTN_NAMESORT, BTN_TIMESORT_REVERSE, BTN_NAMESORT_REVERSE, BTN_LIST, BTN_GRID, BTN_EDIT
	}

}
