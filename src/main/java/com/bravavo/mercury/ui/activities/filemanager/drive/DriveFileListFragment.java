/*
 * Shows one remote drive folder as a grid or a list and lets the user open, download or
 * multi-select its files. On each resume the fragment registers with the shared download manager,
 * and the first time it also asks for a FileListLoader, which then reports load errors, transfers
 * and refreshes through the listener callbacks here. A tap either opens the item or toggles its
 * check, depending on the adapter's selection mode. Copying checked files goes through a chooser
 * activity (request 2), whose result starts one download per file into the chosen folder. Request
 * 1 is reserved for recovering drive authorization.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import com.bravavo.clouddrive.DriveFile;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.model.adapter.DriveFileAdapter;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.ui.activities.file.FileCategoryChooseActivity;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.widget.EmptyViews;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

public class DriveFileListFragment extends DriveFragment implements
        OnItemClickListener, OnItemLongClickListener, OnActionChangeListener, TransferListener,
        FolderView {

    private GridView gridView;

    /**
     * Package-private so DriveActionModeCallback can read the checked items and switch selection
     * mode.
     */
    DriveFileAdapter adapter;

    private boolean gridMode;

    /**
     * Set by DriveActionModeCallback when the mode is created, and cleared by finishActionMode.
     */
    ActionMode actionMode;

    /**
     * Stays null until the first load on resume succeeds, and the update methods skip their work
     * while it is null.
     */
    FileListLoader driveSource;

    private MenuItem displayMenuItem;

    /**
     * Placeholders are ignored, and a folder opens in a new DriveListActivity that receives the
     * drive type, name and path. A file takes one of three routes: while it is downloading, a
     * one-item dialog offers to pause the task; a file already in the cache is opened directly;
     * otherwise it is downloaded to the temp dir and then moved to the cache path.
     */
    private void openItem(AdapterView<?> parent, View view, int position, long id) {
        final DriveFile dFile = (DriveFile) adapter.getItem(position);
        if (!dFile.isPlaceholder()) {
            if (dFile.isFolder()) {
                Intent intent = new Intent(getActivity(), DriveListActivity.class);
                intent.putExtra("drive_type", getDriveType());
                intent.putExtra("_name", dFile.getName());
                intent.putExtra("_path", dFile.getPath());
                startActivity(intent);
            } else {
                final int driveType = getDriveType();
                final String remotePath = dFile.getPath();// remote path
                // Both the cache and temp files use this built name, so later taps find the moved
                // file under the same name.
                final String fileName = DriveHelper.buildFileName(dFile);
                final File cacheFile = new File(MercuryStorage.getDriveCacheDir(),
                        fileName);
                if (isDownloading(dFile)) {
                    final DownloadTask2 dTask = (DownloadTask2) dFile.getTag();
                    final CharSequence[] items = {
                        getString(R.string.drive_menu_item_stop_downloading),
                    };
                    new AlertDialog.Builder(getActivity()).setItems(items,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dTask.pause();
                                }

                            }
                    ).show();
                } else if (cacheFile.exists()) {
                    FileOpener.openFile(getActivity(),
                            FileItemFactory.getFileCategory(dFile.getName()),
                            cacheFile.getAbsolutePath());
                } else {
                    final File tempFile = new File(MercuryStorage.getTempDir(), fileName);
                    DriveDownloadManager.getInstance().downloadAndMove(getActivity(), driveType,
                            remotePath, tempFile, cacheFile);
                }
            }
        }
    }

    /**
     * Request code 2 is matched in onActivityResult, which reads the selection back from the
     * result.
     */
    void chooseDestination(ArrayList<DriveFile> checkedItems) {
        Intent intent = new Intent(getActivity(), FileCategoryChooseActivity.class);
        intent.putParcelableArrayListExtra("_data", checkedItems);
        startActivityForResult(intent, 2);
    }

    /**
     * A paused task does not count as downloading, so tapping its file starts a new download
     * instead of showing the dialog.
     */
    private boolean isDownloading(DriveFile dFile) {
        Object tag = dFile.getTag();
        return tag != null && tag instanceof DownloadTask2 && !((DownloadTask2) tag).isPaused();
    }

    public static DriveFileListFragment newInstance(Bundle arg) {
        DriveFileListFragment frag = new DriveFileListFragment();
        frag.setArguments(arg);
        return frag;
    }

    /**
     * Used for plain taps while selection is on; folders cannot be checked and only trigger a
     * toast.
     */
    private void selectItem(AdapterView<?> parent, View view, int position, long id) {
        final DriveFile dFile = (DriveFile) adapter.getItem(position);
        if (!dFile.isPlaceholder()) {
            if (dFile.isFolder()) {
                MercuryUtils.showToastId(R.string.activity_filemanager_unselected_folder);
            } else {
                adapter.setItemChecked(position, !adapter.isItemChecked(position));
            }
        }
    }

    /**
     * Starting the mode runs onCreateActionMode, which turns selection on before this item gets
     * its first check. Returning false for folders and placeholders leaves the long press
     * unconsumed.
     */
    private boolean startActionMode(AdapterView<?> parent, View view, int position, long id) {
        final DriveFile dFile = (DriveFile) adapter.getItem(position);
        if (!dFile.isPlaceholder() && !dFile.isFolder()) {
            getDriveActivity().startSupportActionMode(new DriveActionModeCallback(this));
            adapter.setItemChecked(position, !adapter.isItemChecked(position));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike selectItem this reports whether the long press was consumed: true for any real item,
     * folder included, and false only for placeholders.
     */
    private boolean toggleSelection(AdapterView<?> parent, View view, int position, long id) {
        final DriveFile dFile = (DriveFile) adapter.getItem(position);
        boolean returnValue = false;
        if (!dFile.isPlaceholder()) {
            if (!dFile.isFolder()) {
                adapter.setItemChecked(position, !adapter.isItemChecked(position));
            } else {
                MercuryUtils.showToastId(R.string.activity_filemanager_unselected_folder);
            }
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Called on resume once a loader exists, and again when the first load arrives.
     */
    final void updateViews() {
        showProgress();
        driveSource.load(false);
        applyDisplayMode();
        updateAdapterItems();
    }

    private void applyDisplayMode() {
        if (gridMode) {
            // Converts 8 dp to pixels, e.g. a density of 2.0 gives 16 px of spacing between the
            // two columns.
            final int padding = (int) (ScreenUtils.getDensity(getActivity()) * 8.0F);
            gridView.setNumColumns(2);
            adapter.setViewMode(2);
            gridView.setHorizontalSpacing(padding);
            gridView.setVerticalSpacing(padding);
        } else {
            gridView.setNumColumns(1);
            adapter.setViewMode(1);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(-1);
        }
    }

    private void updateAdapterItems() {
        if (driveSource != null) {
            // Grid mode and list mode draw on different item lists from the loader, so each mode
            // switch must reload the adapter.
            if (gridMode) {
                adapter.setItems(driveSource.getGridItems());
            } else {
                adapter.setItems(driveSource.getSelectableItems());
            }
        }
    }

    /**
     * Builds the empty view only when both the activity and the grid exist.
     */
    private void updateEmptyView() {
        if (getActivity() != null && gridView != null) {
            gridView.setEmptyView(EmptyViews.createEmptyView(getActivity(), gridView));
        }
    }

    /**
     * Returns null when hosted by another activity, so callers here assume a DriveListActivity
     * host.
     */
    private DriveListActivity getDriveActivity() {
        return getActivity() instanceof DriveListActivity ? (DriveListActivity) getActivity()
                : null;
    }

    /**
     * Clearing the field lets a later copy result skip the finish call once the mode has already
     * ended.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onLoadError(Throwable ex) {
        // Other errors only hide the progress indicator.
        hideProgress();
        if (ex instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
            // the error carries an intent that lets the user recover the authorization
            try {
                // Request code 1; if the user does not return RESULT_OK, onActivityResult finishes
                // the activity.
                startActivityForResult(
                        ((com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) ex).getIntent(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished(String remotePath) {
        // A finished transfer or progress tick only needs a redraw of the current items, so the
        // item list is not reloaded.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleted(String remotePath) {
        // Deletions, new transfers and refreshes may change what the loader returns, so the items
        // are fetched again.
        updateAdapterItems();
    }

    @Override
    public void onRefreshRequested() {
        hideProgress();
        updateAdapterItems();
    }

    @Override
    public void onTransferStarted() {
        updateAdapterItems();
    }

    @Override
    public void onProgress() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionChange(TypeButton btn) {
        switch (btn) {
            // The grid and list buttons change the layout and the item list. Other buttons are
            // ignored here.
            case BTN_GRID:
                gridMode = true;
                applyDisplayMode();
                updateAdapterItems();
                break;
            case BTN_LIST:
                gridMode = false;
                applyDisplayMode();
                updateAdapterItems();
                break;
        }
    }

    /**
     * Sets the drive activity's title to this folder's name.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDriveActivity().setDriveTitle(getFolderName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finish();
            }
            break;
        case 2:
            // A cancelled chooser leaves the action mode and checks in place.
            if (resultCode == Activity.RESULT_OK) {
                finishActionMode();
                // The chosen file list is nested inside the returned intent; the DriveFile class
                // loader must be set before the parcelable list can be unpacked.
                final Intent ma = data.getParcelableExtra(Intent.EXTRA_INTENT);
                ma.setExtrasClassLoader(DriveFile.class.getClassLoader());
                final ArrayList<DriveFile> checkedLFiles = ma
                        .getParcelableArrayListExtra("_data");
                final int driveType = getDriveType();
                final String destinationFolder = data.getStringExtra("path");
                // Each file is downloaded to the chosen folder under its own name, with its drive
                // cache path passed alongside.
                for (final DriveFile driveFile : checkedLFiles) {
                    final String remotePath = driveFile.getPath();
                    final File targetFile = new File(destinationFolder, driveFile.getName());
                    final File cacheFile = new File(MercuryStorage.getDriveCacheDir(),
                            DriveHelper.buildFileName(driveFile));
                    DriveDownloadManager.getInstance().download(getActivity(), driveType, remotePath,
                            targetFile, cacheFile);
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes priority over the creation arguments; with neither, the fragment has
        // nothing to show and closes its activity.
        if (savedInstanceState != null) {
            loadArguments(savedInstanceState);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                loadArguments(args);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.drive_list_actions, menu);
        // Kept so onResume can set up the display action again after the menu exists.
        displayMenuItem = menu.findItem(R.id.action_display);
        FileManagerMenuProvider.initDisplayAction(getActivity(), displayMenuItem);
        MenuItem orderItem = menu.findItem(R.id.action_order);
        // The order action is hidden in this list.
        orderItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drive_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load that may still be pending when the fragment goes away.
        if (driveSource != null) {
            driveSource.cancelLoad();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection mode turns a tap into a check toggle instead of opening the item.
        if (adapter.isSelectionMode()) {
            selectItem(parent, view, position, id);
        } else {
            openItem(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return adapter.isSelectionMode() ? toggleSelection(parent, view, position, id)
                : startActionMode(parent, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Opens the action mode with nothing checked yet, unlike a long press, which also
                // checks the pressed item.
                getDriveActivity().startSupportActionMode(new DriveActionModeCallback(this));
                break;
            case R.id.action_display:
                FileManagerMenuProvider.switchDisplay(getActivity(), item, this);
                break;
            case R.id.action_order:
                FileManagerMenuProvider.showOrderDialog(getActivity(), this);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onPageSwitch() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so transfer events reach the fragment only while it
        // is resumed.
        DriveDownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DriveDownloadManager.getInstance().addListener(this);
        FileManagerMenuProvider.initDisplayAction(getActivity(), displayMenuItem);
        // The grid or list choice is read from shared state on every resume, so a change made
        // elsewhere takes effect here.
        gridMode = ActionStateManager.getInstance().isShowGrid();
        if (driveSource != null) {
            updateViews();
        } else {
            showProgress();
            // The first resume loads the folder asynchronously and keeps the progress indicator up
            // until data arrives.
            loadFiles(getFolderPath(), new DriveCallback() {

                @Override
                public void onLoaded(FileListLoader data) {
                    // The result is dropped if the fragment has been detached or has lost its
                    // activity by the time the load completes.
                    if (!(isDetached() || getActivity() == null)) {
                        hideProgress();
                        driveSource = data;
                        driveSource.setListener(DriveFileListFragment.this);
                        updateViews();
                    }
                }

            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.grid);
        // The adapter is created here, before any resume, because the resume and loader callbacks
        // use it without null checks.
        adapter = new DriveFileAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        updateEmptyView();
    }

}
