/*
 * Image browser fragment that builds its own list of ImageFileItem from FileCategoryManager's
 * image entries and shows it through one of two child fragments, grid or list. currentView points
 * at whichever child is visible. Each item's selected flag holds the selection, and every
 * selected-item query rescans items. The call order matters: onViewCreated creates or re-finds the
 * children, onActivityCreated loads the items, and onResume picks the visible child and its sort
 * from ActionStateManager. The contextual action mode drives select all, share, rename through
 * FileEditActivity, and deletion through DeleteImagesTask.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.bravavo.mercury.model.menu.FileManagerMenuProvider;
import com.bravavo.mercury.model.FileItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.ui.activities.file.FileEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.activities.filemanager.image.BaseImageFragment;
import com.bravavo.mercury.ui.activities.filemanager.image.ImageGridFragment;
import com.bravavo.mercury.ui.activities.filemanager.image.ImageListFragment;
import com.bravavo.mercury.ui.activities.filemanager.image.model.ImageFileItem;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.AsyncTaskCompat;
import com.bravavo.mercury.utils.FragmentUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.SelectionToasts;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileManagerFragment4 extends Fragment implements
		AdapterView.OnItemClickListener, FileManagerMenuProvider.OnActionChangeListener, ActionModeListener {

	/**
	 * The backing list the child fragments read through getItems. loadImages replaces it and
	 * removeSelectedItems shrinks it.
	 */
	private List<ImageFileItem> items;

	/**
	 * Set in onCreateActionMode and nulled by finishActionMode, so finish is called at most once
	 * per mode.
	 */
	private ActionMode actionMode;
	/**
	 * The edit entry of the action menu. It is null until onCreateActionMode and is shown only
	 * while exactly one item is selected.
	 */
	private MenuItem editItem;

	private ImageListFragment listFragment;
	private ImageGridFragment gridFragment;
	/**
	 * The visible child. It is assigned in onResume and on the BTN_LIST or BTN_GRID actions, and
	 * DeleteImagesTask reads it.
	 */
	BaseImageFragment currentView;

	/**
	 * Returns how many items are now selected: all of them when selecting, zero when clearing. For
	 * example, 5 items with true gives 5, so the edit entry stays hidden.
	 */
	private int setAllSelected(boolean selected) {
		Iterator<ImageFileItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			ImageFileItem fileItem = iterator.next();
			fileItem.setSelected(selected);
		}
		// number of items now selected
		return selected ? items.size() : 0;
	}

	private void openItem(int position) {
		ImageFileItem imageFileItem = currentView.getItem(position);
		if (imageFileItem != null) {
			FileOpener.openFile(getActivity(), FileType.image,
					imageFileItem.getPath());
		}
	}

	/**
	 * The icon's level before the flip decides the action. Level 0 becomes 1, the title switches
	 * to unselect all, and every item is selected. Level 1 becomes 0 and everything is cleared. An
	 * icon that is not a LevelListDrawable does nothing.
	 */
	private void toggleSelectAll(AdapterView<?> parent, MenuItem item) {
		Drawable drawable = item.getIcon();
		if (drawable != null && drawable instanceof LevelListDrawable) {
			int level = drawable.getLevel();
			drawable.setLevel((level + 1) % 2);
			switch (level) {
			case 0:
				item.setTitle(R.string.menu_unselect_all);

				int size = setAllSelected(true);
				editItem.setVisible(size == 1);

				// In list mode the checks are set on the ListViewCompat and the view is redrawn.
				// Otherwise the grid controller checks all cells.
				if (parent instanceof ListViewCompat) {
					((ListViewCompat) parent).setAllItemSelected(true);
					currentView.refresh();
				} else {
					gridFragment.getGridController().setAllItemsChecked(true);
				}
				break;
			case 1:
				item.setTitle(R.string.menu_select_all);

				setAllSelected(false);
				if (parent instanceof ListViewCompat) {
					((ListViewCompat) parent).setAllItemSelected(false);
					currentView.refresh();
				} else {
					gridFragment.getGridController().setAllItemsChecked(false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies an editor result to the first selected item only in memory. The path is rebuilt as
	 * dir + "/" + name + "." + extension, so "/sdcard/DCIM", "a", "jpg" gives
	 * "/sdcard/DCIM/a.jpg".
	 */
	private void renameItem(String path, String name, String extension) {
		ImageFileItem item = getFirstSelected();
		if (item != null) {
			item.setName(name);
			item.setPath(path + "/" + name + "." + extension);
			currentView.refresh();
		}
	}

	final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes from XML are not applied
		// here. The fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_file_manager, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The children must exist before onResume, which dereferences gridFragment and
		// listFragment.
		setupChildFragments();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded here rather than in onCreateView because loadImages needs getActivity().
		loadImages();
	}

	@Override
	public void onResume() {
		FileManagerMenuProvider.ActionStateManager actionStateManager = FileManagerMenuProvider.ActionStateManager
				.getInstance();

		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();
		// Both show and hide go into one transaction, committed through hideFragment's result, so
		// the switch applies together.
		if (actionStateManager.isShowGrid()) {
			FragmentUtils.showFragment(transaction, gridFragment);
			FragmentUtils.hideFragment(transaction, listFragment).commit();
			currentView = gridFragment;
		} else {
			FragmentUtils.showFragment(transaction, listFragment);
			FragmentUtils.hideFragment(transaction, gridFragment).commit();
			currentView = listFragment;
		}
		// The sort saved in ActionStateManager is reapplied on every resume.
		currentView.setSortOrder(actionStateManager.isTimeSort(),
				actionStateManager.isReverse());

		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openItem(position);
	}

	/**
	 * Looks up the tagged children first so that after recreation the ones restored by the child
	 * FragmentManager are reused. Only missing ones are added, and everything goes in a single
	 * commit.
	 */
	private void setupChildFragments() {
		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();

		Fragment gridFragment = childFragmentManager
				.findFragmentByTag("image_grid");
		if (gridFragment == null) {
			this.gridFragment = new ImageGridFragment();
			transaction.add(R.id.container, this.gridFragment, "image_grid");
		} else {
			this.gridFragment = (ImageGridFragment) gridFragment;
		}

		Fragment listFragment = childFragmentManager
				.findFragmentByTag("image_list");
		if (listFragment == null) {
			this.listFragment = new ImageListFragment();
			transaction.add(R.id.container, this.listFragment, "image_list");
		} else {
			this.listFragment = (ImageListFragment) listFragment;
		}
		transaction.commit();
	}

	/**
	 * Each entry must be a FileItem because of the cast. Label becomes the name and title becomes
	 * the path, and the size, time, uri and selected flag are copied over.
	 */
	final List<ImageFileItem> loadImages() {
		Marker application = (Marker) getActivity()
				.getApplication();
		List<BaseItem> itemList = FileCategoryManager.getInstance().getByType(
				com.bravavo.mercury.utils.filecategory.FileType.TYPE_IMAGE);

		// A fresh list on every call, so lists handed out earlier keep their old contents.
		items = new ArrayList<ImageFileItem>();
		Iterator<BaseItem> iterator = itemList.iterator();
		while (iterator.hasNext()) {
			FileItem fileItem = (FileItem) iterator.next();

			ImageFileItem imageItem = new ImageFileItem();
			imageItem.setName(fileItem.getLabel());
			imageItem.setPath(fileItem.getTitle());
			imageItem.setLastModified(fileItem.getLastModifiedTime());
			imageItem.setUri(fileItem.getUri());
			imageItem.setSize(fileItem.getSize());
			imageItem.setSelected(fileItem.isSelected());
			items.add(imageItem);
		}
		return items;
	}

	@Override
	public void onPageSwitch() {
		// Action mode ends 300 ms after the page switch, on a Handler bound to the calling
		// thread's looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finishActionMode();
			}
		}, 300);
	}

	/**
	 * Sends the first selected path split into base name, parent directory and extension.
	 * "/sdcard/DCIM/a.jpg" gives the directory "/sdcard/DCIM". The path must contain a "/", since
	 * lastIndexOf returns -1 otherwise and substring throws. Request code 1 is matched in
	 * onActivityResult.
	 */
	private void openEditor() {
		ImageFileItem fileItem = getFirstSelected();
		if (fileItem != null) {
			String path = fileItem.getPath();
			Intent intent = new Intent(getActivity(), FileEditActivity.class);
			intent.putExtra("filename", FileUtils.getBaseName(path));
			intent.putExtra("path", path.substring(0, path.lastIndexOf("/")));
			intent.putExtra("extension", FileUtils.getFileExtension(path));
			intent.putExtra("dirs", new String[0]);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 1 renames, so a cancelled editor leaves the item
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				renameItem(data.getStringExtra("path"),
						data.getStringExtra("filename"),
						data.getStringExtra("extension"));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Deletion starts only from the positive button. The negative button has no listener and just
	 * closes the dialog.
	 */
	private void showDeleteConfirm() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_delete_warning_title)
				.setMessage(R.string.dialog_delete_warning_message)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteSelected();
							}
						}).setNegativeButton(android.R.string.no, null)
				.create().show();
	}

	/**
	 * The paths are captured in a new list at confirm time, before the task starts.
	 */
	final void deleteSelected() {
		AsyncTaskCompat.executeTask(
				new DeleteImagesTask(this, getSelectedPaths()));
	}

	private void shareSelected() {
		MercuryUtils.shareImages(getActivity(), getSelectedUris());
	}

	/**
	 * Returns the first selected item in list order, or null when nothing is selected.
	 */
	private ImageFileItem getFirstSelected() {
		List<ImageFileItem> selected = getSelectedItems();
		if (selected.size() > 0) {
			return selected.get(0);
		}
		return null;
	}

	private List<ImageFileItem> getSelectedItems() {
		List<ImageFileItem> selected = new ArrayList<ImageFileItem>();
		for (ImageFileItem item : items) {
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		return selected;
	}

	private List<String> getSelectedPaths() {
		List<String> selectedPaths = new ArrayList<String>();
		for (ImageFileItem item : getSelectedItems()) {
			selectedPaths.add(item.getPath());
		}
		return selectedPaths;
	}

	private ArrayList<Uri> getSelectedUris() {
		ArrayList<Uri> selectedUris = new ArrayList<Uri>();
		for (ImageFileItem item : getSelectedItems()) {
			selectedUris.add(item.getUri());
		}
		return selectedUris;
	}

	/**
	 * Called by DeleteImagesTask from onPostExecute, on the UI thread.
	 */
	final void removeSelectedItems() {
		items.removeAll(getSelectedItems());
	}

	private void clearSelection() {
		for (ImageFileItem item : getSelectedItems()) {
			item.setSelected(false);
		}
	}

	/**
	 * Loads on demand when a child asks before onActivityCreated has filled items.
	 */
	public List<ImageFileItem> getItems() {
		return items == null ? loadImages() : items;
	}

	/**
	 * Closing the mode clears every flag, so the next mode starts with nothing selected.
	 */
	@Override
	public void onDestroyActionMode(AdapterView<?> parent, ActionMode action) {
		clearSelection();
	}

	@Override
	public void onItemCheckedStateChanged(AdapterView<?> parent, ActionMode action,
			int position, long id, boolean checked) {
		// Copies the adapter's check onto the item, then recounts the selection to decide whether
		// edit is visible.
		currentView.getItem(position).setSelected(checked);
		editItem.setVisible(getSelectedItems().size() == 1);
	}

	@Override
	public boolean onPrepareActionMode(AdapterView<?> parent, ActionMode mode,
			Menu menu) {
		// Returning false means the menu is left unchanged on prepare.
		return false;
	}

	@Override
	public boolean onActionItemClicked(AdapterView<?> parent, ActionMode mode,
			MenuItem item) {
		int id = item.getItemId();
		boolean handled = true;
		// Select all works with an empty selection. Share, edit and delete need at least one
		// selected item, and otherwise a toast is shown. Unknown ids return false.
		if (id == R.id.menu_select_all) {
			toggleSelectAll(parent, item);
		} else if (getSelectedItems().size() == 0) {
			SelectionToasts.showNoSelectionToast(getActivity());
		} else {
			switch (id) {
			case R.id.menu_share:
				shareSelected();
				break;
			case R.id.menu_edit:
				openEditor();
				break;
			case R.id.menu_delete:
				showDeleteConfirm();
				break;
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}

	@Override
	public boolean onCreateActionMode(AdapterView<?> parent, ActionMode mode,
			Menu menu) {
		// The mode is kept so finishActionMode can end it, and editItem is cached for the
		// visibility updates.
		actionMode = mode;
		mode.getMenuInflater().inflate(R.menu.file_manager_context_menu, menu);
		editItem = menu.findItem(R.id.menu_edit);
		return true;
	}

	@Override
	public void onActionChange(FileManagerMenuProvider.TypeButton type) {
		// BTN_EDIT resets the sort after 300 ms, the sort buttons delegate to currentView, and
		// list or grid swaps the visible child and currentView.
		switch (type) {
		case BTN_EDIT:
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					currentView.onSortReset();
				}
			}, 300);
			break;
		case BTN_TIMESORT:
			currentView.sortByTime();
			break;
		case BTN_NAMESORT:
			currentView.sortByName();
			break;
		case BTN_TIMESORT_REVERSE:
			currentView.sortByTimeReverse();
			break;
		case BTN_NAMESORT_REVERSE:
			currentView.sortByNameReverse();
			break;
		case BTN_LIST:
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager
					.beginTransaction();
			FragmentUtils.showFragment(transaction, listFragment);
			FragmentUtils.hideFragment(transaction, gridFragment).commit();
			currentView = listFragment;
			break;
		case BTN_GRID:
			childFragmentManager = getChildFragmentManager();
			transaction = childFragmentManager.beginTransaction();
			FragmentUtils.showFragment(transaction, gridFragment);
			FragmentUtils.hideFragment(transaction, listFragment).commit();
			currentView = gridFragment;
			break;

		default:
			break;
		}
	}

}
