/*
 * Shows a folder of files in either a grid or a list child fragment, backed by a FileListManager
 * presenter that this fragment builds in onCreate from the "_path" argument or the subclass's
 * default path. onViewCreated attaches or reuses both children. onResume picks the visible child
 * from the shared action-state model, points adapter at it, reapplies the stored sort and
 * registers for download and drive-transfer events, and onPause stops the presenter's refreshing.
 * Menu actions, action-mode callbacks and activity results are routed to the presenter, with
 * request codes tying each started activity to the presenter call that consumes its result.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadCallback;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.download.DownloadProgressListener;
import com.bravavo.mercury.download.DownloadTask;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.filemanager.drive.DriveHelper;
import com.bravavo.mercury.ui.activities.filemanager.drive.TransferListener;
import com.bravavo.mercury.ui.activities.filemanager.fragments.BaseFileFragment;
import com.bravavo.mercury.ui.activities.filemanager.fragments.GridFileFragment;
import com.bravavo.mercury.ui.activities.filemanager.fragments.ListFileFragment;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.widget.listview.ActionModeListener;
import com.bravavo.mercury.ui.widget.listview.GridViewCompat;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;
import com.bravavo.mercury.utils.FragmentUtils;
import com.bravavo.mercury.utils.SelectionToasts;
import com.bravavo.mercury.utils.filecategory.FolderLock;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

/**
 * Subclasses supply the starting folder through getDefaultPath and the file category through
 * getFileType; a null category turns off opening subfolders.
 */
public abstract class FileManagerFragment2 extends FileSortFragment implements
		AdapterView.OnItemClickListener, DownloadCallback, DownloadProgressListener,
		OnActionChangeListener, TransferListener, ActionModeListener {

	/**
	 * Created in onCreate and only read afterwards; most call sites guard against null, but the
	 * progress-style callbacks that call requestReload do not.
	 */
	protected FileListManager presenter = null;
	/**
	 * Kept from onCreateActionMode so finishActionMode can close it; set back to null after
	 * finishing so a second call does nothing.
	 */
	private ActionMode actionMode;
	/**
	 * Looked up in onCreateActionMode and toggled by onItemCheckedStateChanged and
	 * toggleSelectAll, so those callbacks rely on the action mode having been created first.
	 */
	private MenuItem editItem, openInOtherAppsItem, dropboxItem,
			googleDriveItem, oneDriveItem, boxItem;
	private ListFileFragment listFragment;
	private GridFileFragment gridFragment;
	/**
	 * Whichever child fragment is visible; set in onResume and on BTN_GRID/BTN_LIST, and used for
	 * item lookups by position and for redrawing after sort or selection changes.
	 */
	protected BaseFileFragment adapter;

	/**
	 * Used by callbacks whose events change which files exist; progress-style events call
	 * requestReload instead.
	 */
	private void refreshList() {
		presenter.requestRefresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both children must exist before onResume shows one of them and assigns adapter.
		setupFragments();
	}

	@Override
	public void onResume() {
		// Grid/list and sort choices come from a shared singleton, so every resume restores
		// whatever was last chosen through it.
		FileManagerMenuProvider.ActionStateManager model = FileManagerMenuProvider.ActionStateManager.getInstance();

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (model.isShowGrid()) {
			FragmentUtils.showFragment(transaction, gridFragment);
			// Show and hide are queued on one transaction and committed once, so the two children
			// switch together.
			FragmentUtils.hideFragment(transaction, listFragment).commit();

			adapter = gridFragment;
		}
		else {
			FragmentUtils.showFragment(transaction, listFragment);
			FragmentUtils.hideFragment(transaction, gridFragment).commit();

			adapter = listFragment;
		}
		// The sort flags are set before applyCurrentSort, which reaches the presenter through
		// applyComparator.
		setSortOrder(model.isTimeSort(), model.isReverse());
		applyCurrentSort();

		// The cast selects the DownloadCallback overload of addListener, since this class also
		// implements DownloadProgressListener.
		DownloadManager.getInstance().addListener((DownloadCallback) this);
		DownloadManager.getInstance().addObserver(this);
		DriveHelper.addTransferListener(this);

		// Paired with stopRefreshing in onPause.
		if (presenter != null) {
			presenter.startRefreshing();
		}
		super.onResume();
	}

	/**
	 * 将网格和列表两个子Fragment添加到容器中，已存在时直接复用
	 */
	protected void setupFragments() {
		// The tags "download_grid" and "download_list" let a recreated fragment find children the
		// FragmentManager restored instead of adding a second copy into R.id.container.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		Fragment fragment = manager.findFragmentByTag("download_grid");
		if (fragment == null) {
			gridFragment = new GridFileFragment();
			transaction.add(R.id.container, gridFragment, "download_grid");
		}
		else {
			gridFragment = (GridFileFragment) fragment;
		}

		fragment = manager.findFragmentByTag("download_list");
		if (fragment == null) {
			listFragment = new ListFileFragment();
			transaction.add(R.id.container, listFragment, "download_list");
		}
		else {
			listFragment = (ListFileFragment) fragment;
		}
		// Both adds share one commit; when both children already exist the transaction adds
		// nothing.
		transaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();

		// The DownloadCallback registration is added again here (the manager has no remove for
		// it); the progress listener added in onResume is removed.
		DownloadManager.getInstance().addListener((DownloadCallback) this);
		DownloadManager.getInstance().removeObserver(this);
		DriveHelper.removeTransferListener(this);

		if (presenter != null) {
			presenter.stopRefreshing();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout is not attached to the container here and its
		// root layout params are not resolved against it.
		return inflater.inflate(R.layout.fragment_file_manager, null);
	}

	@Override
	public void onActionChange(TypeButton button) {
		switch (button) {
			case BTN_EDIT:
				// Edit mode starts 300 ms later on a Handler of the calling thread; adapter is
				// read only when the runnable runs, so a grid/list switch in between is honoured.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.startEditMode();
					}
				}, 300);
				break;
			case BTN_GRID:
				// Same show/hide switch as in onResume.
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				FragmentUtils.showFragment(transaction, gridFragment);
				FragmentUtils.hideFragment(transaction, listFragment).commit();

				adapter = gridFragment;
				break;
			case BTN_LIST:
				transaction = getChildFragmentManager().beginTransaction();
				FragmentUtils.showFragment(transaction, listFragment);
				FragmentUtils.hideFragment(transaction, gridFragment).commit();

				adapter = listFragment;
				break;
			case BTN_NAMESORT:
				// Each sort case reorders the presenter's data through applyComparator, then
				// updateAdapter(true) redraws the visible child.
				sortByName();
				adapter.updateAdapter(true);
				break;
			case BTN_NAMESORT_REVERSE:
				sortByNameReverse();
				adapter.updateAdapter(true);
				break;
			case BTN_TIMESORT:
				sortByTime();
				adapter.updateAdapter(true);
				break;
			case BTN_TIMESORT_REVERSE:
				sortByTimeReverse();
				adapter.updateAdapter(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes: 1 rename, 2 new folder, 3 move, 4 copy, 7 to 10 drive uploads; each branch acts
		// only on RESULT_OK with a presenter present. Codes 7 to 10 must stay in step with those
		// passed to the DriveHelper choose calls in onActionItemClicked.
		switch (requestCode) {
			case 2:
				if (resultCode == android.app.Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.addFolder(data.getStringExtra("folder"), data.getStringExtra("path"), data.getStringExtra("password"));
					}
				}
				break;
			case 1:
				if (resultCode == android.app.Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.renameFile(data.getStringExtra("filename"), data.getStringExtra("path"), data.getStringExtra("password"));
					}
				}
				break;
			case 3:
				if (resultCode == android.app.Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.moveSelectedTo(data.getStringExtra("path"));
					}
				}
				break;
			case 4:
				if (resultCode == android.app.Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.copySelectedTo(data.getStringExtra("path"));
					}
				}
				break;
			case 7:
				if (resultCode == Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.uploadToDropbox(data.getStringExtra("_path"));
					}
				}
				break;
			case 8:
				if (resultCode == Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.uploadToGoogleDrive(data.getStringExtra("_path"));
					}
				}
				break;
			case 9:
				if (resultCode == Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.uploadToOneDrive(data.getStringExtra("_path"));
					}
				}
				break;
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					if (presenter != null) {
						presenter.uploadToBox(data.getStringExtra("_path"));
					}
				}
				break;
			default:
				break;
		}

		// Code 6 comes from openSubFolder and refreshes whatever the result code, so returning
		// from a subfolder by any route reloads this folder.
		if (requestCode == 6) {
			if (presenter != null) {
				presenter.refresh();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		String path = null;

		// A "_path" argument wins; no arguments or no such key fall back to getDefaultPath. A key
		// present with a null value leaves path null.
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("_path")) {
				path = args.getString("_path");
			}
			else {
				path = getDefaultPath();
			}
		}
		else {
			path = getDefaultPath();
		}

		// Built before any view exists, so every later lifecycle callback can reach it.
		presenter = new FileListManager(this, path);
	}

	/**
	 * Called from onCreate only when no "_path" argument is given.
	 */
	protected abstract String getDefaultPath();
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.download_files_actions, menu);
	}

	@Override
	public boolean onCreateActionMode(AdapterView<?> parent, ActionMode actionMode, Menu menu) {
		// Stored so finishActionMode and onPageSwitch can end this mode later.
		this.actionMode = actionMode;

		MenuInflater inflater = actionMode.getMenuInflater();
		inflater.inflate(R.menu.all_files_context_menu, menu);

		editItem = menu.findItem(R.id.menu_edit);
		openInOtherAppsItem = menu.findItem(R.id.menu_open_in_other_apps);
		dropboxItem = menu.findItem(R.id.menu_send_to_dropbox);
		// Upload items start visible only for linked accounts; onItemCheckedStateChanged later
		// also narrows them by selection.
		dropboxItem.setVisible(DriveHelper.isDropboxLinked(getActivity()));
		googleDriveItem = menu.findItem(R.id.menu_send_to_google_drive);
		googleDriveItem.setVisible(DriveHelper.isGoogleDriveLinked(getActivity()));
		oneDriveItem = menu.findItem(R.id.menu_send_to_one_drive);
		oneDriveItem.setVisible(DriveHelper.isOneDriveLinked(getActivity()));
		boxItem = menu.findItem(R.id.menu_send_to_box);
		boxItem.setVisible(DriveHelper.isBoxLinked(getActivity()));
		return true;
	}

	@Override
	public boolean onPrepareActionMode(AdapterView<?> parent, ActionMode actionMode, Menu menu) {
		// False reports the menu unchanged; visibility is instead set directly on the stored
		// items.
		return false;
	}

	@Override
	public boolean onActionItemClicked(AdapterView<?> parent, ActionMode actionMode, MenuItem item) {
		int id = item.getItemId();
		// Select-all is checked before the empty-selection guard, so it still works when nothing
		// is selected.
		if (id == R.id.menu_select_all) {
			toggleSelectAll(parent, item);
			return true;
		}

		// Every other action needs at least one selected item; with none a toast is shown and the
		// click still counts as handled.
		if (getSelectedItemCount() == 0) {
			SelectionToasts.showNoSelectionToast(getActivity());
			return true;
		}

		boolean isHandled = true;
		switch (id) {
			case R.id.menu_cut:
				if (presenter != null) {
					// The boolean chooses cut (true) or copy (false).
					presenter.startCategoryChooser(true);
				}
				break;
			case R.id.menu_copy:
				if (presenter != null) {
					presenter.startCategoryChooser(false);
				}
				break;
			case R.id.menu_share:
				if (presenter != null) {
					presenter.shareSelected();
				}
				break;
			case R.id.menu_open_in_other_apps:
				if (presenter != null) {
					presenter.openWith();
				}
				break;
			case R.id.menu_send_to_dropbox:
				// The chosen folder returns through onActivityResult, whose matching case forwards
				// its "_path" extra to the presenter's upload call.
				DriveHelper.chooseDropboxFolder(this, null, 7);
				break;
			case R.id.menu_send_to_google_drive:
				DriveHelper.chooseGoogleDriveFolder(this, null, 8);
				break;
			case R.id.menu_send_to_one_drive:
				DriveHelper.chooseOneDriveFolder(this, null, 9);
				break;
			case R.id.menu_send_to_box:
				DriveHelper.chooseBoxFolder(this, null, 10);
				break;
			case R.id.menu_edit:
				if (presenter != null) {
					presenter.openItem();
				}
				break;
			case R.id.menu_delete:
				if (presenter != null) {
					presenter.deleteSelected();
				}
				break;
			default:
				// Unknown ids return false so they are not treated as consumed.
				isHandled = false;
				break;
		}
		return isHandled;
	}

	/**
	 * 全选或者取消全选
	 * 
	 * @param item
	 *            选择全选或者取消全选的菜单项
	 */
	private void toggleSelectAll(AdapterView<?> parent, MenuItem item) {
		// The icon's level holds the toggle state: (level + 1) % 2 turns 0 into 1 and 1 into 0.
		// Level 0 means select all and level 1 means clear all. An icon that is not a
		// LevelListDrawable makes the click do nothing.
		Drawable icon = item.getIcon();
		if (icon != null && icon instanceof LevelListDrawable) {
			int level = icon.getLevel();
			icon.setLevel((level + 1) % 2);
			// Switches on the level read before setLevel, that is, the state before this click.
			switch (level) {
				case 0:
					item.setTitle(R.string.menu_unselect_all);
					int selectedCount = setAllSelected(true); // 全选
					// Edit is offered only when the select-all leaves exactly one item selected.
					editItem.setVisible(selectedCount == 1);
					// The view's own checked marks are set too, so they agree with the selection
					// flags in the presenter.
					if (parent instanceof ListViewCompat) {
						((ListViewCompat) parent).setAllItemSelected(true);
					}
					else if (parent instanceof GridViewCompat) {
						((GridViewCompat) parent).setAllItemSelected(true);
					}
					// false here, unlike the sort paths, which pass true.
					adapter.updateAdapter(false);
					break;
				case 1:
					item.setTitle(R.string.menu_select_all);
					setAllSelected(false);
					if (parent instanceof ListViewCompat) {
						((ListViewCompat) parent).setAllItemSelected(false);
					}
					else if (parent instanceof GridViewCompat) {
						((GridViewCompat) parent).setAllItemSelected(false);
					}
					adapter.updateAdapter(false);
					break;
			}
		}
	}

	@Override
	public void onItemCheckedStateChanged(AdapterView<?> parent, ActionMode actionMode, int position, long id, boolean checked) {
		// position indexes the visible child, so the flag lands on the item the user touched.
		adapter.getItem(position).setSelected(checked);

		// Two counts from the presenter: selectedItems() through getSelectedItemCount and
		// selectedFiles() through getItemCount. Counts 1 and 1 show the single-item actions; 2 and
		// 2, or 1 and 0, hide them.
		int selectedCount = getSelectedItemCount();
		int categoryItemCount = getItemCount();
		editItem.setVisible(selectedCount == 1);

		// Open-in-other-apps and the drive uploads are only offered when exactly one item is
		// selected and it is a file, since they send the first selected file.
		boolean oneSelected = selectedCount == categoryItemCount && selectedCount == 1;
		openInOtherAppsItem.setVisible(oneSelected);
		dropboxItem.setVisible(DriveHelper.isDropboxLinked(getActivity()) && oneSelected);
		googleDriveItem.setVisible(DriveHelper.isGoogleDriveLinked(getActivity()) && oneSelected);
		oneDriveItem.setVisible(DriveHelper.isOneDriveLinked(getActivity()) && oneSelected);
		boxItem.setVisible(DriveHelper.isBoxLinked(getActivity()) && oneSelected);
	}

	@Override
	public void onDestroyActionMode(AdapterView<?> parent, ActionMode actionMode) {
		// However the action mode ends, the presenter's selection is cleared.
		if (presenter != null) {
			presenter.clearSelections();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.action_edit:
				FileManagerMenuProvider.startActionMode(this);
				break;
			case R.id.action_display:
				FileManagerMenuProvider.switchDisplay(getActivity(), item, this);
				break;
			case R.id.action_add_folder:
				if (presenter != null) {
					presenter.addFolder();
				}
				break;
			case R.id.action_order:
				FileManagerMenuProvider.showOrderDialog(getActivity(), this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Looked up in whichever child is visible.
		final FileEntry child = adapter.getItem(position);

		// A non-empty value stored for a folder's path forces the password dialog; an empty or
		// missing one opens the folder directly.
		String threadPwd = PreferenceManager2.getFolderPathStore().getFolderPath(child.getPath());
		if (child.getType() == FileType.folder) {
			if (!TextUtils.isEmpty(threadPwd)) {
				FolderLock.showPasswordDialog(this, child, threadPwd, getFileType());
			}
			else {
				openSubFolder(child);
			}
		}
		else {
			final DownloadTask2 task = child.getTask();
			// Files that are not new, or have no task, open at once; only a new file with a task
			// gets the download dialog.
			if (!child.isNewFile() || task == null) {
				FileOpener.openFileItem(getActivity(), child);
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			CharSequence[] items = null;
			// Index 0 is pause or resume depending on the task's state and index 1 is the delete
			// label; onClick dispatches on this order.
			if (!task.isPaused()) {
				items = new CharSequence[] { getString(R.string.dialog_pause_download_task), getString(R.string.dialog_delete_download_task) };
			}
			else {
				items = new CharSequence[] { getString(R.string.dialog_resume_download_task), getString(R.string.dialog_delete_download_task) };
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (0 == which) {// 暂停或者恢复
						// A completed task is left as it is.
						if (!task.isCompleted()) {
							if (!task.isPaused()) {
								task.pause();
							}
							else {
								// Resuming builds a fresh DownloadTask from the old one, attaches
								// it to the entry and enqueues it; the cast throws
								// ClassCastException if the task is not a DownloadTask at runtime.
								DownloadTask t = new DownloadTask((DownloadTask)task);
								child.setTask(t);
								DownloadManager.getInstance().enqueue(t);
							}
						}
					}
					else if (1 == which) {// 删除
						task.start();
					}
				}
			});
			builder.show();
		}
	}

	private void openSubFolder(FileEntry child) {
		// Without a category nothing happens; the category's label travels as "_type".
		if (getFileType() != null) {
			Intent intent = new Intent(getActivity(), SubFolderActivity.class);
			intent.putExtra("_title", child.getName());
			intent.putExtra("_path", child.getPath());
			intent.putExtra("_type", getFileType().getLabel());
			// Request code 6 makes onActivityResult refresh this folder on return.
			startActivityForResult(intent, 6);
		}
	}

	@Override
	public void onDeleted(String url) {
		// Events that add, remove or finish files trigger a full refresh; onCanceled below does
		// nothing.
		refreshList();
	}

	@Override
	public void onCreated(String url) {
		refreshList();
	}

	@Override
	public void onCompleted(String url, File file) {
		refreshList();
	}

	@Override
	public void onFailed(String url, File file) {
		refreshList();
	}

	@Override
	public void onCanceled(String url, File file) {
	}

	@Override
	public void onFinished(String url) {
		// Progress-style events only ask for a reload, with no presenter check, relying on
		// onCreate having run before onResume registers this listener.
		presenter.requestReload();
	}

	@Override
	public void onProgress(String url, double now, double fileSize, int speed, File file) {
		presenter.requestReload();
	}

	@Override
	public void onTransferStarted() {
		refreshList();
	}

	@Override
	public void onProgress() {
		presenter.requestReload();
	}

	@Override
	public void onStarted(String url, File file) {
		refreshList();
	}

	public void onPaused(String url, File file) {
		presenter.requestReload();
	}

	/**
	 * A null return disables opening subfolders in openSubFolder.
	 */
	protected abstract FileCategory getFileType();

	/**
	 * 设置所有文件的选中状态
	 * 
	 * @param selected
	 *            true为选中，false为未选中
	 * @return 已选中的文件个数
	 */
	private int setAllSelected(boolean selected) {
		// Returns the presenter's count of selected entries, or 0 without a presenter.
		if (presenter != null) {
			return presenter.selectAll(selected);
		}
		return 0;
	}

	/**
	 * 获取presenter中已选中文件的数量
	 * 
	 * @return 已选中文件的数量
	 */
	private int getItemCount() {
		if (presenter != null) {
			// Counts selected files; used with getSelectedItemCount to decide the single-item
			// actions.
			return presenter.selectedFiles().size();
		}
		return 0;
	}

	/**
	 * 获取已选中项的数量
	 * 
	 * @return 已选中项的数量
	 */
	private int getSelectedItemCount() {
		if (presenter != null) {
			// Counts all selected entries; zero blocks every action except select-all.
			return presenter.selectedItems().size();
		}
		return 0;
	}

	public Set<Integer> getSelectedPositions() {
		return Collections.emptySet();
	}

	public void finishActionMode() {
		if (actionMode != null) {
			// Cleared after finishing, so repeated calls are harmless.
			actionMode.finish();
			actionMode = null;
		}
	}

	/**
	 * 获取当前Fragment的presenter
	 */
	public FileListManager getPresenter() {
		return this.presenter;
	}

	@Override
	public void onPageSwitch() {
		// Ending the action mode is deferred 300 ms, the same delay used when starting edit mode.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishActionMode();
			}
		}, 300);
	}

	public boolean isEditMode() {
		return presenter != null ? presenter.navigateUp() : false;
	}

	@Override
	protected void applyComparator(Comparator<FileItem> comparator) {
		if (presenter != null) {
			presenter.sort(comparator);
		}
	}

	public void refreshAdapter(final boolean deleteList) {
		// The flag is handed unchanged to the visible child.
		adapter.updateAdapter(deleteList);
	}
}
