/*
 * Shows the document items from FileCategoryManager in a grid child and a list child that share
 * one list, only one of which is visible at a time. Selection is kept as a flag on each BaseItem;
 * action-mode callbacks set these flags, and the menu actions (select all, edit, delete, share)
 * read them back. onViewCreated creates the children, and onActivityCreated then loads and sorts
 * the list using the sort state held in ActionStateManager. Delete goes through a confirm dialog
 * and DeleteFilesTask, which calls back into removeSelectedFiles, dismissActionMode and
 * refreshFragments. Edit starts FileEditActivity, and the name it returns is written into the
 * first selected item's title.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.MenuInflater;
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
import com.bravavo.mercury.ui.activities.filemanager.document.DocumentGridFragment;
import com.bravavo.mercury.ui.activities.filemanager.document.DocumentListFragment;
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
import com.bravavo.mercury.utils.filecategory.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManagerFragment3 extends FileSortFragment implements OnItemClickListener, OnActionChangeListener,
		ActionModeListener {

	/**
	 * Request code that onActivityResult matches to route FileEditActivity's result to renameFile.
	 */
	private final int REQUEST_EDIT = 200;

	/**
	 * Package-private so DeleteFilesTask can push a reloaded list into both children; null until
	 * setupFragments runs.
	 */
	DocumentListFragment listFragment;
	DocumentGridFragment gridFragment;

	/**
	 * Adapter positions index straight into this list in onItemClick and
	 * onItemCheckedStateChanged, so the children must show items in this order.
	 */
	List<BaseItem> files;
	/**
	 * Set in onCreateActionMode and cleared in dismissActionMode, so a repeat dismiss does
	 * nothing.
	 */
	private ActionMode actionMode;
	/**
	 * Null until onCreateActionMode runs; it is shown only when exactly one item is selected.
	 */
	private MenuItem editItem;

	/**
	 * Uses the icon level of a LevelListDrawable as the toggle state: 0 means none selected and 1
	 * means all selected. An icon of any other type leaves the menu unchanged.
	 */
	private void toggleSelectAll(final AdapterView<?> adapterView, MenuItem selectAllItem) {
		final Drawable icon = selectAllItem.getIcon();
		if (icon == null || !(icon instanceof LevelListDrawable))
			return;

		int level = icon.getLevel();
		// Flips 0 to 1 and 1 to 0; the switch below acts on the old level kept in level.
		icon.setLevel((level + 1) % 2);

		switch (level) {
		case 0: {// not selected state
			selectAllItem.setTitle(R.string.menu_unselect_all);
			// selectAll returns the size of the whole list, so edit is shown only when the list
			// holds exactly one item: with 1 file it is visible, with 3 it is hidden.
			int count = selectAll(true);
			editItem.setVisible(count == 1);
			// The adapter view keeps its own checked state, so it is set to match the item flags;
			// only ListViewCompat and GridViewCompat are updated.
			if (adapterView instanceof ListViewCompat) {
				((ListViewCompat) adapterView).setAllItemSelected(true);
			} else if (adapterView instanceof GridViewCompat) {
				((GridViewCompat) adapterView).setAllItemSelected(true);
			}
			refreshFragments();
			break;
		}
		case 1: {// selected state
			selectAllItem.setTitle(R.string.menu_select_all);
			selectAll(false);
			if (adapterView instanceof ListViewCompat) {
				((ListViewCompat) adapterView).setAllItemSelected(false);
			} else if (adapterView instanceof GridViewCompat) {
				((GridViewCompat) adapterView).setAllItemSelected(false);
			}
			refreshFragments();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Rebuilds the first selected item's title as path/filename.extension, e.g. "/sdcard/docs",
	 * "report", "pdf" gives "/sdcard/docs/report.pdf"; returns early when nothing is selected.
	 */
	private void renameFile(String path, String filename, String extension) {
		BaseItem file = getFirstSelected();
		if (file == null)
			return;
		file.setTitle(path + "/" + filename + "." + extension);
		refreshFragments();
	}

	/**
	 * Sorts in place by timestamp, ascending unless reverse is set. Comparing instead of
	 * subtracting avoids overflow when a long difference is cast to int. Collections.sort is
	 * stable, so equal timestamps keep their current order.
	 */
	private void sortByTime(final boolean reverse) {
		Collections.sort(files, new Comparator<BaseItem>() {

			@Override
			public int compare(BaseItem f1, BaseItem f2) {
				long first = f1.getTimestamp();
				long second = f2.getTimestamp();
				if (first == second)
					return 0;
				if (first > second)
					return reverse ? -1 : 1;
				else
					return reverse ? 1 : -1;
			}
		});
	}

	/**
	 * Compares only the name part of each title with String.compareTo, which is case-sensitive, so
	 * "Zeta" sorts before "alpha"; reverse flips the sign.
	 */
	private void sortByName(final boolean reverse) {
		Collections.sort(files, new Comparator<BaseItem>() {

			@Override
			public int compare(BaseItem f1, BaseItem f2) {
				int result = FileUtils.getFileName(f1.getTitle()).compareTo(FileUtils.getFileName(f2.getTitle()));
				if (result == 0)
					return 0;
				if (result > 0)
					return reverse ? -1 : 1;
				else
					return reverse ? 1 : -1;
			}
		});
	}

	/**
	 * Sets the flag on every item and returns the total item count, not the number that changed.
	 */
	private int selectAll(boolean selected) {
		int count = 0;
		for (BaseItem file : files) {
			file.setSelected(selected);
			count++;
		}
		return count;
	}

	final void dismissActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	/**
	 * Reuses children found by the "grid" and "list" tags, so a recreated fragment does not add
	 * duplicates. Both children sit in R.id.container, and one transaction shows the one chosen by
	 * isShowGrid and hides the other.
	 */
	private void setupFragments() {
		FragmentManager fm = getChildFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		gridFragment = (DocumentGridFragment) fm.findFragmentByTag("grid");
		listFragment = (DocumentListFragment) fm.findFragmentByTag("list");

		if (gridFragment == null) {
			gridFragment = new DocumentGridFragment();
			ft.add(R.id.container, gridFragment, "grid");
		}
		if (listFragment == null) {
			listFragment = new DocumentListFragment();
			ft.add(R.id.container, listFragment, "list");
		}
		if (ActionStateManager.getInstance().isShowGrid()) {
			FragmentUtils.hideFragment(ft, listFragment);
			FragmentUtils.showFragment(ft, gridFragment);
		} else {
			FragmentUtils.hideFragment(ft, gridFragment);
			FragmentUtils.showFragment(ft, listFragment);
		}

		ft.commit();
	}

	/**
	 * Before Honeycomb the list is empty, as in FileManagerFragment.
	 */
	final void loadFiles() {
		// files is replaced rather than refilled, so any holder of the old list needs the new one,
		// as DeleteFilesTask's callback passes it via setItems.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			files = FileCategoryManager.getInstance().getByType(FileType.TYPE_DOC);
		} else {
			files = new ArrayList<BaseItem>();
		}

		// Applies the stored sort choice; name sort is used whenever time sort is off.
		ActionStateManager stateManager = ActionStateManager.getInstance();
		if (stateManager.isTimeSort())
			sortByTime(stateManager.isReverse());
		else
			sortByName(stateManager.isReverse());
	}

	/**
	 * Null checks cover calls made before setupFragments has created the children.
	 */
	final void refreshFragments() {
		if (gridFragment != null) {
			gridFragment.refresh();
		}
		if (listFragment != null) {
			listFragment.refresh();
		}
	}

	/**
	 * Splits the first selected item's title into name, extension and directory extras for
	 * FileEditActivity; does nothing when no item is selected.
	 */
	private void editFile() {
		BaseItem file = getFirstSelected();
		if (file == null)
			return;
		String path = file.getTitle();
		Intent intent = new Intent(getActivity(), FileEditActivity.class);
		intent.putExtra("filename", FileUtils.getBaseName(path));
		intent.putExtra("extension", FileUtils.getFileExtension(path));
		// Everything before the last "/", e.g. "/sdcard/docs/report.pdf" gives "/sdcard/docs".
		intent.putExtra("path", path.subSequence(0, path.lastIndexOf("/")));
		intent.putExtra("dirs", new String[0]);
		startActivityForResult(intent, REQUEST_EDIT);
	}

	/**
	 * deleteSelected runs only on the positive button; the negative button has no listener and
	 * just closes the dialog.
	 */
	private void confirmDelete() {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_delete_warning_title)
				.setMessage(R.string.dialog_delete_warning_message)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteSelected();
					}
				}).setNegativeButton(android.R.string.no, null).create().show();

	}

	final void deleteSelected() {
		// The selected paths are copied into a new list at this moment and handed to the task.
		AsyncTaskCompat.executeTask(new DeleteFilesTask(this, getSelectedPaths()), new Void[0]);
	}

	private void shareSelected() {
		MercuryUtils.sendEmailWithFiles(getActivity(), getString(R.string.file_download_activity_share_files), "",
				getString(R.string.file_download_activity_subject_share_files),
				getString(R.string.file_download_activity_content_share_files), getSelectedPaths());
	}

	/**
	 * Returns the first selected item in list order, or null when none is selected.
	 */
	private BaseItem getFirstSelected() {
		List<BaseItem> list = getSelectedFiles();
		if (list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	/**
	 * Builds a new list on each call by scanning all items, keeping list order.
	 */
	private List<BaseItem> getSelectedFiles() {
		List<BaseItem> list = new ArrayList<BaseItem>();
		for (BaseItem file : files) {
			if (file.isSelected())
				list.add(file);
		}
		return list;
	}

	private List<String> getSelectedPaths() {
		List<String> list = new ArrayList<String>();
		for (BaseItem file : getSelectedFiles())
			list.add(file.getTitle());
		return list;
	}

	final void removeSelectedFiles() {
		// Called by DeleteFilesTask.onPostExecute after the background step has finished.
		files.removeAll(getSelectedFiles());
	}

	/**
	 * Resets only the item flags; the adapter views' checked state is not touched here.
	 */
	private void clearSelection() {
		for (BaseItem file : getSelectedFiles())
			file.setSelected(false);
	}

	/**
	 * Returns the live list, so callers see later sorts and removals.
	 */
	public List<BaseItem> getFiles() {
		return files;
	}

	@Override
	public void onDestroyActionMode(AdapterView<?> adapterView, ActionMode mode) {
		// Ending action mode drops every selection flag, so a new action mode starts with nothing
		// selected.
		clearSelection();
	}

	@Override
	public void onItemCheckedStateChanged(AdapterView<?> adapterView, ActionMode mode, int position, long id,
			boolean checked) {
		// Mirrors the view's checked state onto the item at the same index. Edit stays visible
		// only for one selection: checking two hides it, and unchecking one shows it again.
		files.get(position).setSelected(checked);
		editItem.setVisible(getSelectedFiles().size() == 1);
	}

	@Override
	public boolean onPrepareActionMode(AdapterView<?> adapterView, ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(AdapterView<?> adapterView, ActionMode mode, MenuItem item) {
		// Select all works with nothing selected; every other action needs at least one selected
		// item, otherwise it shows a toast and consumes the click.
		int id = item.getItemId();
		if (id == R.id.menu_select_all) {
			toggleSelectAll(adapterView, item);
			return true;
		}
		if (getSelectedFiles().size() == 0) {
			SelectionToasts.showNoSelectionToast(getActivity());
			return true;
		}
		switch (id) {
		case R.id.menu_edit:
			editFile();
			break;
		case R.id.menu_delete:
			confirmDelete();
			break;
		case R.id.menu_share:
			shareSelected();
			break;
		default:
			// Unknown ids return false so the click is not consumed.
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateActionMode(AdapterView<?> adapterView, ActionMode mode, Menu menu) {
		// Kept so dismissActionMode can finish this mode later; the edit item is cached for the
		// visibility changes made on selection.
		this.actionMode = mode;
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.file_manager_context_menu, menu);
		editItem = menu.findItem(R.id.menu_edit);
		return true;
	}

	@Override
	public void onActionChange(TypeButton button) {
		// Grid and list switches show one child and hide the other in a single transaction. Sort
		// buttons reorder files in place, and every case ends with refreshFragments.
		FragmentTransaction ft;
		switch (button) {
		case BTN_GRID:
			ft = getChildFragmentManager().beginTransaction();
			FragmentUtils.showFragment(ft, gridFragment);
			FragmentUtils.hideFragment(ft, listFragment).commit();
			break;
		case BTN_LIST:
			ft = getChildFragmentManager().beginTransaction();
			FragmentUtils.hideFragment(ft, gridFragment);
			FragmentUtils.showFragment(ft, listFragment).commit();
			break;
		case BTN_EDIT:
			// Delays 300 ms before starting edit mode on the visible child.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Sends onSortReset to whichever child is currently shown, based on
					// isShowGrid.
					if (ActionStateManager.getInstance().isShowGrid())
						gridFragment.onSortReset();
					else
						listFragment.onSortReset();
				}
			}, 300);
			break;
		case BTN_NAMESORT:
			sortByName(false);
			break;
		case BTN_TIMESORT:
			sortByTime(false);
			break;
		case BTN_NAMESORT_REVERSE:
			sortByName(true);
			break;
		case BTN_TIMESORT_REVERSE:
			sortByTime(true);
			break;
		default:
			break;
		}
		refreshFragments();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated has set up the children, so the list exists before any refresh.
		loadFiles();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits are ignored; only an OK result for REQUEST_EDIT renames the
		// selected item.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_EDIT:
			String path = data.getStringExtra("path");
			String filename = data.getStringExtra("filename");
			String ext = data.getStringExtra("extension");
			renameFile(path, filename, ext);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout provides the R.id.container into which setupFragments adds both children.
		return inflater.inflate(R.layout.fragment_file_manager, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		// The item's title is its path; the category for FileOpener is derived from that path.
		String filePath = files.get(position).getTitle();
		FileOpener.openFile(getActivity(), FileItemFactory.getFileCategory(filePath), filePath);
	}

	@Override
	public void onPageSwitch() {
		// Ends action mode 300 ms after a page switch, posted on the current thread's looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissActionMode();
			}
		}, 300);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Children are created here, once this fragment's view and its container exist.
		setupFragments();
	}

}
