/*
 * Lets the user browse a cloud drive's folders and return the chosen folder path to the calling
 * activity. Two parallel stacks, one of folder names and one of paths, record the folders left
 * behind when descending, so the up row can go back. Both stacks survive recreation through the
 * saved state. Listings come from a FileListLoader obtained with loadFiles: the fragment shows the
 * loader's cached folders at once, asks it to reload, and redraws when the loader calls
 * onRefreshRequested. Switching folders detaches and cancels the old loader before loading the new
 * one, so late results cannot redraw the wrong folder.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravavo.clouddrive.DriveFile;
import com.bravavo.clouddrive.DriveFileBuilder;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.DriveFileAdapter;
import com.bravavo.mercury.preferences.CloudDriveStore;

import java.util.ArrayList;
import java.util.List;

public class DriveChooserFragment extends DriveFragment implements AdapterView.OnItemClickListener, FolderView {

    /**
     * Loader for the current folder; it stays null until the first loadFiles callback runs.
     */
    FileListLoader fileLoader;
    private ListView listView;
    private DriveFileAdapter adapter;
    /**
     * Names of ancestor folders, kept in step with pathList. The top entry is the parent shown in
     * the up row.
     */
    private ArrayList<String> folderNames;
    private ArrayList<String> pathList;

    /**
     * Returns null instead of throwing on an empty list, which lets onItemClick ignore an up tap
     * when there is no history.
     */
    private String popLast(ArrayList<String> list) {
        int size = list.size();
        String val;
        if (size == 0) {
            val = null;
        } else {
            val = list.remove(size - 1);
        }
        return val;
    }

    private void pushItem(ArrayList<String> list, String val) {
        list.add(val);
    }

    /**
     * Mutates items, so callers pass a copy (getFolders already returns one). The final order is
     * the current folder row, then the up row if there is a parent, then the folders.
     */
    private void populateItems(List<DriveFile> items) {
        if (items == null) {
            items = new ArrayList<DriveFile>();
        }
        // The up row appears only when a parent has been pushed, so at the start of navigation it
        // is omitted.
        if (peekFolderName() != null) {
            DriveFile upItem = new DriveFileBuilder().setName(peekFolderName()).build();
            upItem.setType("up_folder");
            items.add(0, upItem);
        }
        DriveFile currentItem = new DriveFileBuilder().setName(getFolderName()).build();
        currentItem.setType("current_folder");
        // This row is inserted at index 0 after the up row, so it always ends up first.
        items.add(0, currentItem);

        adapter.setItems(items);
    }

    public static DriveChooserFragment newInstance(Bundle arguments) {
        DriveChooserFragment fragment = new DriveChooserFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shows the folders the {@link FileListLoader} currently holds and then
     * asks it to reload them.
     */
    void refreshList() {
        // The progress indicator stays visible until onRefreshRequested or onLoadError hides it.
        showProgress();
        populateItems(fileLoader.getFolders());
        fileLoader.load(false);
    }

    /**
     * Peeks at the previous folders we've been in if we press "up".
     *
     * @return Name of the previous folder.
     */
    private String peekFolderName() {
        int size = folderNames.size();
        String val;
        if (size == 0) {
            val = null;
        } else {
            val = folderNames.get(size - 1);
        }
        return val;
    }

    @Override
    public void onLoadError(Throwable e) {
        // After a failed load, the previously shown rows stay in place.
        hideProgress();
    }

    @Override
    public void onRefreshRequested() {
        hideProgress();
        populateItems(fileLoader.getFolders());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // After recreation the stacks come from the saved state. A fresh start instead seeds the
        // drive credentials from CloudDriveStore and creates empty stacks.
        if (savedInstanceState != null) {
            loadArguments(savedInstanceState);
            folderNames = savedInstanceState.getStringArrayList("folder_names");
            pathList = savedInstanceState.getStringArrayList("path_list");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                loadArguments(arguments);
                CloudDriveStore prefs = new CloudDriveStore(getActivity());
                switch (getDriveType()) {
                    case DriveConstants.DRIVE_DROPBOX:
                        // Dropbox uses its stored token and Google Drive its stored account name;
                        // other drives set nothing here.
                        setAccessToken(prefs.getDropboxToken());
                        break;
                    case DriveConstants.DRIVE_GOOGLE_DRIVE:
                        setAccountName(prefs.getGoogleDriveToken());
                        break;
                    default:
                        break;
                }
                folderNames = new ArrayList<String>();
                pathList = new ArrayList<String>();
            } else {
                // Without arguments the hosting activity is closed, and the stacks are left null.
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drive_chooser, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the in-flight listing so its results do not arrive after the fragment is
        // destroyed.
        if (fileLoader != null) {
            fileLoader.cancelLoad();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DriveFile item = (DriveFile) adapter.getItem(position);
        // Tapping the current folder row stays in place.
        if ("current_folder".equals(item.getType())) {
            return;
        }
        String goTo;
        String goToName;
        if ("up_folder".equals(item.getType())) {
            // Both stacks pop together to keep them the same length. If either is empty, the tap
            // is ignored.
            goToName = popLast(folderNames);
            goTo = popLast(pathList);

            if (goToName == null || goTo == null) {
                return;
            }
        } else {
            goToName = item.getName();
            goTo = item.getPath();
            // The folder being left is pushed before its name and path are replaced below. For
            // example, going from the root into Photos pushes the root's name and path, so the up
            // row then shows the root.
            pushItem(folderNames, getFolderName());
            pushItem(pathList, getFolderPath());
        }
        if (fileLoader != null) {
            // Clearing the listener before cancelling keeps any result already on its way from the
            // old loader from redrawing this list.
            fileLoader.setListener(null);
            fileLoader.cancelLoad();
        }
        // Name and path are updated before loading, so a Done tap made while the load runs returns
        // the target folder.
        setFolderName(goToName);
        setFolderPath(goTo);
        loadFiles(goTo, new DriveCallback() {

            @Override
            public void onLoaded(FileListLoader result) {
                // The callback may arrive after the fragment is detached, in which case the loader
                // is dropped.
                if (!isDetached() && getActivity() != null) {
                    fileLoader = result;
                    fileLoader.setListener(DriveChooserFragment.this);
                    refreshList();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                handled = true;
                break;
            case R.id.action_done:
                Intent data = new Intent();
                // The chosen path is returned under "_path", together with the intent that started
                // the activity.
                data.putExtra("_path", getFolderPath());
                data.putExtra(Intent.EXTRA_INTENT, getActivity().getIntent());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reuse the existing loader; only the first resume goes through loadFiles.
        if (fileLoader != null) {
            refreshList();
        } else {
            showProgress();
            loadFiles(getFolderPath(), new DriveCallback() {

                @Override
                public void onLoaded(FileListLoader result) {
                    if (!isDetached() && getActivity() != null) {
                        hideProgress();
                        fileLoader = result;
                        fileLoader.setListener(DriveChooserFragment.this);
                        refreshList();
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the keys onCreate reads back, so the up history survives recreation.
        outState.putStringArrayList("folder_names", folderNames);
        outState.putStringArrayList("path_list", pathList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list);
        adapter = new DriveFileAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
}
