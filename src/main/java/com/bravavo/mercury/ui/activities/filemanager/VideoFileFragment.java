/*
 * Shows the video files known to FileCategoryManager in a grid child fragment and a list child
 * fragment, with only one visible at a time as ActionStateManager says. videoItems is the shared
 * state: loadVideos fills and sorts it, each item's selected flag holds the selection, and
 * refreshFragments tells both children to redraw. Sort and layout buttons arrive through
 * onActionChange, while the contextual action mode runs select all, edit, delete and share over
 * the selected items. Edit goes through FileEditActivity and returns in onActivityResult to
 * retitle the item, and delete runs DeleteFilesTask2.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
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

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.ui.activities.file.FileEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.activities.filemanager.video.GridVideoFragment;
import com.bravavo.mercury.ui.activities.filemanager.video.ListVideoFragment;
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

public class VideoFileFragment extends FileSortFragment implements AdapterView.OnItemClickListener, OnActionChangeListener,
		ActionModeListener {
	/**
	 * This list is public so DeleteFilesTask2 can reach it, and it stays null until loadVideos
	 * runs. onItemClick and onItemCheckedStateChanged use adapter positions as indexes into it, so
	 * the children must show it in this same order.
	 */
	public List<BaseItem> videoItems;
	public GridVideoFragment gridFragment;
	public ListVideoFragment listFragment;
	private ActionMode actionMode;
	private MenuItem editMenuItem;
	/**
	 * onActivityResult matches the literal 200 rather than this field, so the two values must stay
	 * equal.
	 */
	private final int requestCode = 200;

	public VideoFileFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_manager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupChildFragments();
	}

	private void setupChildFragments() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The children are looked up by tag first, so fragments the FragmentManager restores after
		// a recreation are reused instead of being added to R.id.container a second time.
		gridFragment = (GridVideoFragment) fm.findFragmentByTag("grid");
		listFragment = (ListVideoFragment) fm.findFragmentByTag("list");
		if (gridFragment == null) {
			gridFragment = new GridVideoFragment();
			ft.add(R.id.container, gridFragment, "grid");
		}
		if (listFragment == null) {
			listFragment = new ListVideoFragment();
			ft.add(R.id.container, listFragment, "list");
		}
		// Both children stay added and only their visibility changes.
		if (ActionStateManager.getInstance().isShowGrid()) {
			FragmentUtils.hideFragment(ft, listFragment);
			FragmentUtils.showFragment(ft, gridFragment);
		} else {
			FragmentUtils.hideFragment(ft, gridFragment);
			FragmentUtils.showFragment(ft, listFragment);
		}
		ft.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadVideos();
	}

	/**
	 * videoItems is reassigned to the list from getByType and then sorted in place by the saved
	 * mode and direction. A child still holding the earlier list must be given the new one, as
	 * DeleteFilesTask2 does with setItems.
	 */
	final void loadVideos() {
		videoItems = FileCategoryManager.getInstance().getByType(com.bravavo.mercury.utils.filecategory.FileType.TYPE_VIDEO);
		ActionStateManager state = ActionStateManager.getInstance();
		if (state.isTimeSort()) {
			sortByTime(state.isReverse());
		} else {
			sortByName(state.isReverse());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each title holds the file's full path, and editSelectedFile and getSelectedPaths read it
		// the same way.
		FileOpener.openFile(getActivity(), FileType.video, videoItems.get(position).getTitle());
	}

	@Override
	public void onPageSwitch() {
		// new Handler() binds to the calling thread's looper, so this must be called on a looper
		// thread such as the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishActionMode();
			};
		}, 300);
	}

	@Override
	public void onActionChange(TypeButton type) {
		// Every case, default included, goes on to the refreshFragments call after the switch.
		switch (type) {
		case BTN_NAMESORT:
			sortByName(false);
			refreshFragments();
			break;
		case BTN_NAMESORT_REVERSE:
			sortByName(true);
			refreshFragments();
			break;
		case BTN_TIMESORT:
			sortByTime(false);
			refreshFragments();
			break;
		case BTN_TIMESORT_REVERSE:
			sortByTime(true);
			refreshFragments();
			break;
		case BTN_LIST:
			// BTN_LIST and BTN_GRID only swap which child is visible, and commit is called on the
			// value FragmentUtils returns.
			FragmentTransaction ftl = getChildFragmentManager().beginTransaction();
			FragmentUtils.hideFragment(ftl, gridFragment);
			FragmentUtils.showFragment(ftl, listFragment).commit();
			break;
		case BTN_GRID:
			FragmentTransaction ftg = getChildFragmentManager().beginTransaction();
			FragmentUtils.showFragment(ftg, gridFragment);
			FragmentUtils.hideFragment(ftg, listFragment).commit();
			break;
		case BTN_EDIT:
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// The visible child is checked when the delayed runnable runs, 300 ms later,
					// not when the button was pressed.
					if (ActionStateManager.getInstance().isShowGrid()) {
						gridFragment.onSortReset();
					} else {
						listFragment.onSortReset();
					}
				}
			}, 300);
			break;
		default:
			break;
		}
		refreshFragments();
	}

	@Override
	public boolean onCreateActionMode(AdapterView<?> parent, ActionMode actionMode, Menu menu) {
		// The mode is kept so that finishActionMode can end it later from DeleteFilesTask2 or a
		// page switch.
		this.actionMode = actionMode;
		actionMode.getMenuInflater().inflate(R.menu.file_manager_context_menu, menu);
		editMenuItem = menu.findItem(R.id.menu_edit);
		return true;
	}

	@Override
	public boolean onActionItemClicked(AdapterView<?> parent, ActionMode mode, MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.menu_select_all) {
			toggleSelectAll(parent, item);
			return true;
		}
		// Select all works with nothing selected. Every other action needs at least one selected
		// item, and with none a toast is shown and the click is still reported as handled.
		if (getSelectedItems().size() == 0) {
			SelectionToasts.showNoSelectionToast(getActivity());
			return true;
		}
		boolean handled = true;
		switch (id) {
		case R.id.menu_edit:
			editSelectedFile();
			break;
		case R.id.menu_delete:
			confirmDelete();
			break;
		case R.id.menu_share:
			shareSelected();
			break;
		default:
			// Unknown ids return false, which marks the click as not handled.
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * The icon level is flipped between 0 and 1. For example, at level 0 the level becomes 1, the
	 * title switches to unselect all and all items are selected; at level 1, (1+1)%2 gives 0 and
	 * everything is cleared. Without a LevelListDrawable icon the click does nothing.
	 */
	private void toggleSelectAll(AdapterView<?> parent, MenuItem item) {
		// The icon level holds the current select-all state
		Drawable icon = item.getIcon();
		if (icon != null && icon instanceof LevelListDrawable) {
			int level = icon.getLevel();
			icon.setLevel((level + 1) % 2);
			int itemCount = 0;
			switch (level) {
			case 0:
				item.setTitle(R.string.menu_unselect_all);
				itemCount = selectAllItems(true);
				// itemCount is the full list size, so edit stays visible only when the list holds
				// exactly one video.
				editMenuItem.setVisible(itemCount == 1);
				// The widget's own checked state is set as well, so that the adapter view and the
				// item flags agree.
				if (parent instanceof ListViewCompat) {
					ListViewCompat lvc = (ListViewCompat) parent;
					lvc.setAllItemSelected(true);
				} else if (parent instanceof GridViewCompat) {
					GridViewCompat gvc = (GridViewCompat) parent;
					gvc.setAllItemSelected(true);
				}
				refreshFragments();
				break;
			case 1:
				item.setTitle(R.string.menu_select_all);
				selectAllItems(false);
				if (parent instanceof ListViewCompat) {
					ListViewCompat lvc = (ListViewCompat) parent;
					lvc.setAllItemSelected(false);
				} else if (parent instanceof GridViewCompat) {
					GridViewCompat gvc = (GridViewCompat) parent;
					gvc.setAllItemSelected(false);
				}
				refreshFragments();
				break;
			}
		}
	}

	/**
	 * The count always equals videoItems.size(), and callers use it only when selecting.
	 */
	private int selectAllItems(boolean select) {
		int itemCount = 0;
		for (BaseItem item : videoItems) {
			item.setSelected(select);
			itemCount++;
		}
		return itemCount;
	}

	@Override
	public boolean onPrepareActionMode(AdapterView<?> parent, android.support.v7.view.ActionMode actionMode, Menu menu) {
		// Returning false tells the action mode that the menu was not changed.
		return false;
	}

	@Override
	public void onDestroyActionMode(AdapterView<?> parent, android.support.v7.view.ActionMode actionMode) {
		// Once the action mode ends, every flag is cleared, so getSelectedItems returns an empty
		// list.
		clearSelection();
	}

	private void clearSelection() {
		for (BaseItem item : getSelectedItems()) {
			item.setSelected(false);
		}
	}

	@Override
	public void onItemCheckedStateChanged(AdapterView<?> parent, android.support.v7.view.ActionMode actionMode, int position, long id,
			boolean checked) {
		videoItems.get(position).setSelected(checked);
		// Edit visibility is worked out again after each check change by scanning the whole list.
		editMenuItem.setVisible(getSelectedItems().size() == 1);
	}

	final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			// Setting the field to null makes any later call, such as the delayed one from
			// onPageSwitch, do nothing.
			actionMode = null;
		}
	}

	private void editSelectedFile() {
		// Only the first selected item in videoItems order is edited.
		BaseItem item = getSingleSelectedItem();
		if (item != null) {
			String path = item.getTitle();
			Intent intent = new Intent(getActivity(), FileEditActivity.class);
			intent.putExtra("filename", FileUtils.getBaseName(path));
			// For example, "/sdcard/Movies/a.mp4" gives the path "/sdcard/Movies", which is
			// everything before the last slash.
			intent.putExtra("path", path.subSequence(0, path.lastIndexOf("/")));
			intent.putExtra("extension", FileUtils.getFileExtension(path));
			intent.putExtra("dirs", new String[] {});
			// The result comes back in onActivityResult under code 200.
			startActivityForResult(intent, requestCode);
		}
	}

	private void confirmDelete() {
		// Deletion starts only from the positive button. The negative button has no listener and
		// just closes the dialog.
		new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_delete_warning_title)
				.setMessage(R.string.dialog_delete_warning_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteSelected();
					}
				}).setNegativeButton(android.R.string.no, null).create().show();
	}

	final void deleteSelected() {
		// getSelectedPaths builds a new list now, before the task starts, so the task works on
		// this snapshot of paths.
		AsyncTaskCompat.executeTask(new DeleteFilesTask2(VideoFileFragment.this, getSelectedPaths()), new Void[0]);
	}

	private void shareSelected() {
		String title = getString(R.string.file_download_activity_share_files);
		String to = "";
		String subject = getString(R.string.file_download_activity_subject_share_files);
		String content = getString(R.string.file_download_activity_content_share_files);
		// These are the same full-path title strings that delete uses.
		MercuryUtils.sendEmailWithFiles(getActivity(), title, to, subject, content, getSelectedPaths());
	}

	private BaseItem getSingleSelectedItem() {
		List<BaseItem> selectedItems = getSelectedItems();
		// Returns null when nothing is selected, and both callers check for it.
		return selectedItems.size() > 0 ? selectedItems.get(0) : null;
	}

	private List<BaseItem> getSelectedItems() {
		List<BaseItem> selectedItems = new ArrayList<BaseItem>();
		for (BaseItem item : videoItems) {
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

	final void removeSelectedItems() {
		List<BaseItem> items = getSelectedItems();
		// The items come from videoItems itself, so removeAll finds each one and removes it.
		videoItems.removeAll(items);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves the item untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 200:
				renameFile(data.getStringExtra("path"), data.getStringExtra("filename"), data.getStringExtra("extension"));
				break;
			}
		}
	}

	private void renameFile(String path, String name, String extension) {
		// The rename goes to the first selected item, so the selection must still be set when the
		// result arrives.
		BaseItem item = getSingleSelectedItem();
		if (item != null) {
			// For example, path "/sdcard/Movies", name "clip" and extension "mp4" give the title
			// "/sdcard/Movies/clip.mp4". Only the in-memory title changes here.
			item.setTitle(path + "/" + name + "." + extension);
			refreshFragments();
		}
	}

	final void refreshFragments() {
		// The null checks cover calls made before setupChildFragments has created the children.
		if (gridFragment != null) {
			gridFragment.notifyDataChanged();
		}
		if (listFragment != null) {
			listFragment.notifyDataChanged();
		}
	}

	public List<BaseItem> getVideoItems() {
		// Returns the live list, not a copy.
		return videoItems;
	}

	/**
	 * Equal timestamps are treated as ties and return 0.
	 */
	private void sortByTime(final boolean reverse) {
		// Sorts videoItems in place, ascending by timestamp or descending when reverse is set.
		// Collections.sort is stable, so ties keep their current order.
		Collections.sort(videoItems, new Comparator<BaseItem>() {
			@Override
			public int compare(BaseItem o1, BaseItem o2) {
				if (o1.getTimestamp() > o2.getTimestamp()) {
					return reverse ? -1 : 1;
				} else if (o1.getTimestamp() < o2.getTimestamp()) {
					return reverse ? 1 : -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * Compares only the file-name part of each title. Like the time sort, equal names return 0.
	 */
	private void sortByName(final boolean reverse) {
		Collections.sort(videoItems, new Comparator<BaseItem>() {
			@Override
			public int compare(BaseItem o1, BaseItem o2) {
				// Names are compared with String.compareTo, which is case-sensitive, so "Zoo"
				// sorts before "apple" because 'Z' is 90 and 'a' is 97.
				if (FileUtils.getFileName(o1.getTitle()).compareTo(FileUtils.getFileName(o2.getTitle())) > 0) {
					return reverse ? -1 : 1;
				} else if (FileUtils.getFileName(o1.getTitle()).compareTo(FileUtils.getFileName(o2.getTitle())) < 0) {
					return reverse ? 1 : -1;
				} else {
					return 0;
				}
			}
		});
	}

}
