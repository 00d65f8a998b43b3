/*
 * Base fragment for the music list and grid views. It holds a FileItemAdapter and drives a
 * contextual action mode from the adapter's selection callbacks: onSelectAll starts the mode and
 * onDeselectAll finishes it. Subclasses inflate the view and bind listView to the adapter.
 * onActivityCreated registers this fragment as the adapter's selection listener. Action items work
 * on the selected CardItems: toggling select-all, opening one item through the parent
 * MusicFragment, confirmed deletion, and sharing by email, so the parent fragment must be a
 * MusicFragment.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FileItemAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.MusicFragment;
import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.SelectAllToggle;
import com.bravavo.mercury.utils.SelectionToasts;
import com.bravavo.mercury.utils.actionmode.ActionModeCallback;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.ScanCategory;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public abstract class FileListFragment extends Fragment implements ActionModeCallback {

    /**
     * Non-null only while an action mode started by onSelectAll is open; onDeselectAll finishes it
     * and sets it back to null.
     */
    private ActionMode actionMode;

    protected FileItemAdapter adapter;

    protected AbsListView listView;

    public FileItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Must run before onActivityCreated, because that is where the adapter gets this fragment as
     * its selection listener; an adapter set later never gets that listener.
     */
    public void setAdapter2(FileItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectAll() {
        // Passes this fragment as the ActionMode callback, so onCreateActionMode inflates the
        // context menu; the hosting activity must be an ActionBarActivity.
        actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(this);
    }

    @Override
    public void onDeselectAll() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onSelectionCleared() {
        // Shows the edit item for exactly one selected position and hides it for two or more. With
        // none selected it stays as it was, so selecting one item and then a second shows it and
        // then hides it.
        if (actionMode != null) {
            MenuItem menuItem = actionMode.getMenu().findItem(R.id.menu_edit);
            int size = adapter.getSelectedPositions().size();
            switch (size) {
                case 1:
                    menuItem.setVisible(true);
                    break;
                case 0:
                    break;
                default:
                    menuItem.setVisible(false);
                    break;
            }
        }
    }

    /**
     * Collects the title of each selected CardItem in adapter order and passes that list as the
     * files of a share email.
     */
    private void shareSelected() {
        ArrayList<CardItem<BaseItem>> fileItems = adapter.getItems2();
        ArrayList<String> sharedFiles = new ArrayList<String>();
        for (int i = 0; i < fileItems.size(); i++) {
            if (fileItems.get(i).selected) {
                sharedFiles.add(fileItems.get(i).item.getTitle());
            }
        }
        MercuryUtils.sendEmailWithFiles(getActivity(), getString(R.string.file_download_activity_share_files), "", getString(R.string.file_download_activity_subject_share_files),
                getString(R.string.file_download_activity_content_share_files), sharedFiles);
    }

    /**
     * Removes selected items through the iterator of the list getItems2 returns and collects their
     * titles as paths. It then hands those paths to FileCategoryManager under FILE_AUDIO, and that
     * call's listener refreshes the parent MusicFragment.
     */
    final void deleteSelected() {
        Iterator<CardItem<BaseItem>> iterator = adapter.getItems2().iterator();
        ArrayList<String> paths = new ArrayList<String>();
        while (iterator.hasNext()) {
            CardItem fileItem = iterator.next();
            if (fileItem.selected) {
                paths.add(((BaseItem) fileItem.item).getTitle());
                iterator.remove();
            }
        }

        FileCategoryManager.getInstance().updateSettings(getActivity(), paths, ScanCategory.FILE_AUDIO, new ParcelableViewListener() {

            @Override
            public void onParcelableClick(View view, Parcelable parcelable) {
                ((MusicFragment) getParentFragment()).refreshItems();
            }
        });

        // Finishing the action mode here also triggers onDestroyActionMode, which turns the
        // adapter's selection mode off.
        onDeselectAll();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adapter != null) {
            adapter.setSelectionListener(this);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Every action except select-all needs at least one selected position; otherwise a
        // no-selection toast is shown and the click is still reported as handled.
        if (adapter.getSelectedPositions().size() > 0 || item.getItemId() == R.id.menu_select_all) {
            switch (item.getItemId()) {
                case R.id.menu_select_all:
                    // A status of 0 selects everything and 1 clears everything; any other value
                    // changes no selection, but the list is redrawn either way.
                    int status = SelectAllToggle.toggleSelectAll(item);
                    if (status == 0) {
                        adapter.setAllSelected(true);
                    } else if (status == 1) {
                        adapter.setAllSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.menu_edit:
                    // Edit acts only on a single selection, whose position is passed to the parent
                    // MusicFragment.
                    if (adapter.getSelectedPositions().size() == 1) {
                        ((MusicFragment) getParentFragment()).openItem(adapter.getSelectedPositions().get(0));
                    }
                    break;
                case R.id.menu_delete:
                    // Deletion waits for confirmation; deleteSelected runs only from the dialog's
                    // click listener.
                    MercuryUtils.showConfirmDialog(getActivity(), 0, R.string.dialog_delete_warning_title, R.string.dialog_delete_warning_message, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSelected();
                        }
                    });

                    break;
                case R.id.menu_share:
                    shareSelected();
                    break;
                default:
                    return false;
            }
        } else {
            SelectionToasts.showNoSelectionToast(getActivity());
            return true;
        }

        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.file_manager_context_menu, menu);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the action mode ends, including finish from onDeselectAll, so the adapter
        // leaves selection mode together with the menu.
        adapter.setSelectionMode(false);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu is not changed here; onSelectionCleared handles edit
        // visibility.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
