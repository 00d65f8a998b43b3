/*
 * Shows one shared list of file items in a grid child and a list child, with one of them visible
 * at a time, and runs multi-select actions over that list. reloadFiles fills and sorts the list,
 * the children and FileActionTask reach it through package-private fields, and refreshFragments
 * tells both children to redraw after each change. Selection lives in each item's selected flag:
 * the action-mode callbacks set it, and edit, delete and share act on the items that carry it.
 * Toolbar buttons switch views or re-sort the list in place, and an edit result renames the first
 * selected item's title.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.ui.activities.file.FileEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.fragment.DocumentGridFragment;
import com.bravavo.mercury.ui.activities.filemanager.fragment.DocumentListFragment;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.GridViewCompat;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;
import com.bravavo.mercury.utils.AsyncTaskCompat;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.FragmentUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.SelectionToasts;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManagerFragment extends FileSortFragment implements
		OnItemClickListener, OnActionChangeListener, ActionModeListener {
	/**
	 * Must stay a final int with a literal value so it can serve as the case label in
	 * onActivityResult. It also tags the FileEditActivity request.
	 */
	private final int editRequestCode = 200;

	/**
	 * Set by setupFragments, either found by tag or newly added, and read by FileActionTask. Null
	 * until the view has been created.
	 */
	DocumentGridFragment gridFragment;
	DocumentListFragment listFragment;

	/**
	 * Kept from onCreateActionMode so that finishActionMode can close the mode from code, as
	 * FileActionTask and onPageSwitch do.
	 */
	private ActionMode actionMode;
	/**
	 * Edit works on one file, so this item is shown only when exactly one item is selected.
	 */
	private MenuItem editMenuItem;
	/**
	 * Shared with both child fragments and FileActionTask. It is only filled on Honeycomb and
	 * later; older releases get an empty list.
	 */
	List<BaseItem> files;

	/**
	 * Without a LevelListDrawable icon there is nowhere to keep the toggle state, so the method
	 * does nothing.
	 */
	private void toggleSelectAll(AdapterView<?> listView, MenuItem selectAll) {
		Drawable icon = selectAll.getIcon();
		if (icon == null) {
			return;
		}

		if (!(icon instanceof LevelListDrawable)) {
			return;
		}

		final LevelListDrawable listDrawable = (LevelListDrawable) icon;

		// The icon level holds the select-all state: 0 = none selected, 1 = all selected.
		final int currentLevel = icon.getLevel();
		// Flips between the two levels: 0 becomes 1 and 1 becomes 0.
		final int newLevel = (currentLevel + 1) % 2;
		listDrawable.setLevel(newLevel);

		switch (currentLevel) {
			case 0:
				selectAll.setTitle(R.string.menu_unselect_all);
				// setAllSelected returns the size of the whole list, so edit stays visible only if
				// the list holds a single item.
				int selected = setAllSelected(true);
				editMenuItem.setVisible(selected == 1);
				// The adapter view is told as well, through whichever compat type it is. Other
				// view types are left alone.
				if (listView instanceof ListViewCompat) {
					((ListViewCompat) listView).setAllItemSelected(true);
				} else if (listView instanceof GridViewCompat) {
					((GridViewCompat) listView).setAllItemSelected(true);
				}
				refreshFragments();
				break;
			case 1:
				selectAll.setTitle(R.string.menu_select_all);
				setAllSelected(false);
				if (listView instanceof ListViewCompat) {
					((ListViewCompat) listView).setAllItemSelected(false);
				} else if (listView instanceof GridViewCompat) {
					((GridViewCompat) listView).setAllItemSelected(false);
				}
				refreshFragments();
				break;
			default:
				break;
		}
	}

	/**
	 * The title holds the full path, so the new title is rebuilt from the edit result. For
	 * example, path /sdcard/docs, name notes and extension txt give /sdcard/docs/notes.txt.
	 * Nothing changes when no item is selected.
	 */
	private void renameFile(String path, String fileName, String extension) {
		BaseItem fileItem = getFirstSelected();
		if (fileItem != null) {
			fileItem.setTitle(path + "/" + fileName + "." + extension);
			refreshFragments();
		}
	}

	private void sortByName(final boolean reverse) {
		// Sorts by title, ignoring case, within directories and within files. reverse flips only
		// that order, so directories still come first. For example, [b.txt, dirA, A.txt] becomes
		// [dirA, A.txt, b.txt], or [dirA, b.txt, A.txt] when reversed.
		Collections.sort(files, new Comparator<BaseItem>() {
			@Override
			public int compare(BaseItem first, BaseItem second) {
				if (first.isDirectory() == second.isDirectory()) {
					int result = first.getTitle().compareToIgnoreCase(second.getTitle());
					return reverse ? -result : result;
				}
				// Directories come before files.
				return first.isDirectory() ? -1 : 1;
			}
		});
	}

	/**
	 * Older items come first unless reverse is set. Directories stay ahead of files either way,
	 * and equal timestamps compare as 0, so the stable sort keeps their earlier order.
	 */
	private void sortByTime(final boolean reverse) {
		Collections.sort(files, new Comparator<BaseItem>() {
			@Override
			public int compare(BaseItem first, BaseItem second) {
				if (first.isDirectory() == second.isDirectory()) {
					if (first.getTimestamp() > second.getTimestamp()) {
						return reverse ? -1 : 1;
					}
					if (first.getTimestamp() < second.getTimestamp()) {
						return reverse ? 1 : -1;
					}
					return 0;
				}
				// Directories come before files.
				return first.isDirectory() ? -1 : 1;
			}
		});
	}

	/**
	 * Marks every item and returns how many it visited, which is always the list size.
	 */
	private int setAllSelected(boolean selected) {
		int selectedItems = 0;
		for (BaseItem item : files) {
			item.setSelected(selected);
			selectedItems++;
		}
		return selectedItems;
	}

	final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			// Clearing the field makes a second call do nothing.
			actionMode = null;
		}
	}

	private void setupFragments() {
		final FragmentManager fragmentManager = getChildFragmentManager();
		final FragmentTransaction ft = fragmentManager.beginTransaction();

		// Looking the children up by tag first reuses any the child fragment manager already
		// holds, such as after the fragment is recreated, so no second copy is added.
		gridFragment = (DocumentGridFragment) fragmentManager
				.findFragmentByTag("grid");
		listFragment = (DocumentListFragment) fragmentManager
				.findFragmentByTag("list");

		if (gridFragment == null) {
			gridFragment = new DocumentGridFragment();
			ft.add(R.id.container, gridFragment, "grid");
		}

		if (listFragment == null) {
			listFragment = new DocumentListFragment();
			ft.add(R.id.container, listFragment, "list");
		}

		// Only one child is shown, chosen by the stored grid setting.
		if (ActionStateManager.getInstance().isShowGrid()) {
			FragmentUtils.hide(ft, listFragment);
			FragmentUtils.show(ft, gridFragment);
		} else {
			FragmentUtils.hide(ft, gridFragment);
			FragmentUtils.show(ft, listFragment);
		}
		ft.commit();
	}

	final void reloadFiles() {
		// Below Honeycomb the list is empty, so the screen shows no files.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Replaces the list with a new one instead of refilling it. Anything still holding the
			// old reference keeps seeing the old items until it is given the new one, as
			// FileActionTask does with setItems.
			files = FileCategoryManager.getInstance().getUnknown();
		} else {
			files = new ArrayList<BaseItem>();
		}
		// The new list is sorted by the stored time-or-name setting and its reverse flag.
		ActionStateManager manager = ActionStateManager.getInstance();
		if (manager.isTimeSort()) {
			sortByTime(manager.isReverse());
		} else {
			sortByName(manager.isReverse());
		}
	}

	final void refreshFragments() {
		// Either child may not exist yet, so each is checked before it is notified.
		if (gridFragment != null) {
			gridFragment.notifyDataChanged();
		}
		if (listFragment != null) {
			listFragment.notifyDataChanged();
		}
	}

	private void editSelectedFile() {
		BaseItem item = getFirstSelected();
		if (item != null) {
			String pathname = item.getTitle();

			String filename = FileUtils.getBaseName(pathname);
			String extension = FileUtils.getFileExtension(pathname);
			// The directory is everything before the last '/', so /sdcard/docs/a.txt gives
			// /sdcard/docs. A title without '/' makes lastIndexOf return -1, and subSequence then
			// throws.
			CharSequence path = pathname.subSequence(0,
					pathname.lastIndexOf("/"));

			Intent intent = new Intent(getActivity(), FileEditActivity.class);
			intent.putExtra("filename", filename);
			intent.putExtra("extension", extension);
			intent.putExtra("path", path);
			intent.putExtra("dirs", new String[] {});
			// The result comes back to onActivityResult under editRequestCode and renames the
			// item.
			startActivityForResult(intent, editRequestCode);
		}
	}

	private void confirmDelete() {
		// Deletion starts only from the positive button. The negative button has no listener and
		// just closes the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_delete_warning_title)
				.setMessage(R.string.dialog_delete_warning_message)
				.setPositiveButton(android.R.string.yes,
						new OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								deleteSelected();
							}

						}).setNegativeButton(android.R.string.no, null).create()
				.show();
	}

	final void deleteSelected() {
		// The paths are collected now, on the UI thread, and the task works on that snapshot.
		AsyncTaskCompat
				.executeTask(new FileActionTask(this, getSelectedPaths()), new Void[0]);
	}

	private void shareSelected() {
		MercuryUtils.sendEmailWithFiles(getActivity(),
				getString(R.string.file_download_activity_share_files),
				"",
				getString(R.string.file_download_activity_subject_share_files),
				getString(R.string.file_download_activity_content_share_files),
				getSelectedPaths());
	}

	private BaseItem getFirstSelected() {
		List<BaseItem> items = getSelectedItems();
		// Returns the first selected item in list order, or null when nothing is selected. Callers
		// check for null.
		return items.size() > 0 ? items.get(0) : null;
	}

	private List<BaseItem> getSelectedItems() {
		// Builds a new list on each call, in the order of files, so callers can keep or change it
		// without touching files.
		List<BaseItem> selectedItems = new ArrayList<BaseItem>();
		for (BaseItem item : files) {
			if (item.isSelected()) {
				selectedItems.add(item);
			}
		}
		return selectedItems;
	}

	private List<String> getSelectedPaths() {
		List<String> paths = new ArrayList<String>();
		for (BaseItem item : getSelectedItems()) {
			paths.add(item.getTitle());
		}
		return paths;
	}

	final void removeSelected() {
		// Goes by the selected flags, so it must run while they are still set.
		files.removeAll(getSelectedItems());
	}

	private void clearSelection() {
		for (BaseItem item : getSelectedItems()) {
			item.setSelected(false);
		}
	}

	public List<BaseItem> getFiles() {
		return files;
	}

	@Override
	public void onDestroyActionMode(AdapterView<?> listView, ActionMode mode) {
		// Leaving action mode by any route unmarks every item, so the next mode starts with none
		// selected.
		clearSelection();
	}

	@Override
	public boolean onCreateActionMode(AdapterView<?> listView, ActionMode mode,
			Menu menu) {
		actionMode = mode;
		mode.getMenuInflater().inflate(R.menu.file_manager_context_menu,
				menu);
		editMenuItem = menu.findItem(R.id.menu_edit);
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(AdapterView<?> listView,
			ActionMode mode, int idx, long id, boolean checked) {
		// idx indexes files directly, so the child views must show items in the same order as this
		// list.
		files.get(idx).setSelected(checked);
		int selected = getSelectedItems().size();
		editMenuItem.setVisible(selected == 1);
	}

	@Override
	public boolean onPrepareActionMode(AdapterView<?> listView,
			ActionMode mode, Menu menu) {
		// Returning false tells the action mode that the menu was not changed here.
		return false;
	}

	@Override
	public boolean onActionItemClicked(AdapterView<?> listView,
			ActionMode mode, MenuItem item) {
		final int id = item.getItemId();

		// Select-all is handled before the empty-selection check, so it works when nothing is
		// selected yet.
		if (id == R.id.menu_select_all) {
			toggleSelectAll(listView, item);
			return true;
		}

		int countSelected = getSelectedItems().size();
		// The other actions need at least one selected item. With none, the tap is consumed after
		// a toast.
		if (countSelected == 0) {
			SelectionToasts.showNoSelectionToast(getActivity());
			return true;
		}

		switch (id) {
			case R.id.menu_edit:
				editSelectedFile();
				return true;
			case R.id.menu_delete:
				confirmDelete();
				return true;
			case R.id.menu_share:
				shareSelected();
				return true;
			default:
				break;
		}
		// Unknown ids return false, marking the click as not handled.
		return false;
	}

	@Override
	public void onActionChange(TypeButton btn) {
		switch (btn) {
			case BTN_LIST:
				// The list and grid buttons swap which child is visible without reloading data.
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				FragmentUtils.hide(ft, gridFragment);
				FragmentUtils.show(ft, listFragment).commit();
				break;

			case BTN_GRID:
				FragmentTransaction ft2 = getChildFragmentManager()
						.beginTransaction();
				FragmentUtils.show(ft2, gridFragment);
				FragmentUtils.hide(ft2, listFragment).commit();
				break;

			case BTN_EDIT:
				// Waits 300 ms, then resets sorting on whichever child the stored grid setting
				// shows.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (ActionStateManager.getInstance().isShowGrid()) {
							gridFragment.onSortReset();
						} else {
							listFragment.onSortReset();
						}
					}
				}, 300L);
				break;

			case BTN_TIMESORT_REVERSE:
				// The sort buttons reorder files in place, so both children see the new order
				// after the shared refresh below.
				sortByTime(true);
				break;

			case BTN_NAMESORT_REVERSE:
				sortByName(true);
				break;

			case BTN_TIMESORT:
				sortByTime(false);
				break;

			case BTN_NAMESORT:
				sortByName(false);
				break;

			default:
				break;
		}
		// Runs for every button, including the view switches.
		refreshFragments();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads files before any click or checked-state callback reads it.
		reloadFiles();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so the extras in data are read only on
		// success.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case editRequestCode:
				String path = data.getStringExtra("path");
				String fileName = data.getStringExtra("filename");
				String extension = data.getStringExtra("extension");
				renameFile(path, fileName, extension);
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_manager, container,
				false);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int idx,
			long id) {
		// The title is used as the path, and the category passed to the opener is derived from it.
		String path = files.get(idx).getTitle();
		FileOpener.openFile(getActivity(),
				FileItemFactory.getFileCategory(path), path);
	}

	@Override
	public void onPageSwitch() {
		// Waits 300 ms before ending the action mode and reloading, then refreshes both views with
		// the new list.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishActionMode();
				reloadFiles();
				refreshFragments();
			}
		}, 300L);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs the inflated layout, since both children are added to its container view.
		setupFragments();
	}
}
