/*
 * Holds the folder and file entries of the directory at currentPath, tracks which are selected,
 * and turns user actions into dialogs, activity launches or background FileActionTask2 runs.
 * Entries come from FileCategoryManager.listDirectory in loadItems, and folders come before files
 * in allItems, selectedItems and allSelectedPaths. Some changes, such as navigateUp and addFolder,
 * only set pendingRefresh; RefreshHandler polls that flag and pendingReload, so startRefreshing
 * must be running for them to show. Folder passwords are kept as hashes in PreferenceManager2's
 * folder path store, keyed by absolute path, written on folder creation and rename and carried
 * along on move.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.file.FileCategoryChooseActivity;
import com.bravavo.mercury.ui.activities.file.FileEditActivity;
import com.bravavo.mercury.ui.activities.file.FolderAddActivity;
import com.bravavo.mercury.ui.activities.file.FolderEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.drive.DriveHelper;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.utils.AsyncTaskCompat;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileListManager {
    /**
     * Taken from the host at construction, so the host must already be attached to an activity.
     */
    final Activity activity;
    private List<FileEntry> folderItems = new ArrayList<>();
    private List<FileEntry> fileItems = new ArrayList<>();
    /**
     * Set by requestRefresh and cleared by RefreshHandler with compareAndSet, so several requests
     * between ticks cause a single refresh.
     */
    final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    /**
     * Set by requestReload; RefreshHandler clears it and only redraws the adapter, without listing
     * the disk again.
     */
    final AtomicBoolean pendingReload = new AtomicBoolean(false);
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this manager; its two
     * loops re-queue themselves until stopRefreshing clears them.
     */
    private final Handler handler = new RefreshHandler(this);
    final FileManagerFragment2 host;
    /**
     * Absolute directory being listed; package-visible because FileActionTask2 compares move and
     * copy targets with it.
     */
    String currentPath;

    public FileListManager(FileManagerFragment2 host, String path) {
        currentPath = path;
        this.host = host;
        activity = this.host.getActivity();
        // The directory is listed at once, on the constructing thread.
        loadItems();
    }

    /**
     * List directory
     */
    public void loadItems() {
        DownloadManager.getInstance().restoreTasks(new Handler());

        Map<String, List<FileEntry>> map = FileCategoryManager.getInstance().listDirectory(activity, currentPath);
        // Both lists are replaced, not merged; folderCount guards against a list that came back
        // null.
        fileItems = map.get("file");
        folderItems = map.get("folder");
    }

    /**
     * Filter selected items
     */
    private List<FileEntry> filterSelected(List<FileEntry> bit) {
        // A new list is returned, so callers may remove its items from the source list.
        List<FileEntry> selectedItems = new ArrayList<>();
        for (FileEntry item : bit) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    /**
     * Extract file paths
     */
    private List<String> extractPaths(List<FileEntry> list) {
        List<String> paths = new ArrayList<>();
        for (FileEntry item : list) {
            paths.add(item.getPath());
        }

        return paths;
    }

    private void clearSelection(List<FileEntry> list) {
        for (FileEntry item : list) {
            item.setSelected(false);
        }
    }

    /**
     * Get selected folders
     */
    private List<FileEntry> selectedFolders() {
        return filterSelected(folderItems);
    }

    /**
     * Get selected file paths
     */
    private List<String> selectedFilePaths() {
        return extractPaths(selectedFiles());
    }

    /**
     * Get selected folder paths
     * @return List
     */
    private List<String> selectedFolderPaths() {
        return extractPaths(selectedFolders());
    }

    private FileEntry firstSelected() {
        // Folders precede files, so with a folder and a file selected this returns the folder;
        // with nothing selected it returns null.
        List<FileEntry> selectedItems = selectedItems();
        int size = selectedItems.size();
        return size > 0 ? selectedItems.get(0) : null;
    }

    public List<FileEntry> allItems() {
        List<FileEntry> allItems = new ArrayList<>();
        allItems.addAll(folderItems);
        allItems.addAll(fileItems);

        return allItems;
    }

    public void clearSelections() {
        clearSelection(selectedFolders());
        clearSelection(selectedFiles());
    }

    /**
     * Navigate to the previous level folder
     */
    public boolean navigateUp() {
        // Going up stops at the host's default path. With no default path set, it keeps climbing
        // until it reaches the root, where getParent() returns null.
        if (!TextUtils.isEmpty(host.getDefaultPath())
                && host.getDefaultPath().equals(currentPath)) {
            return false;
        } else {
            File currentDir = new File(currentPath);
            if (currentDir.getParent() == null) {
                return false;
            }
            // E.g. '/sdcard/docs' becomes '/sdcard'; the list reloads on the next MSG_REFRESH
            // tick, up to about a second later.
            currentPath = currentDir.getParent();
            requestRefresh();
            return true;
        }
    }

    /**
     * Open the selected item
     */
    public void openItem() {
        // only can be applied to single file
        FileEntry firstItem = firstSelected();
        // Only the first selected entry is used; with nothing selected nothing happens.
        if (firstItem != null) {
            //获取该项的密码
            String storedPass = PreferenceManager2.getFolderPathStore().getFolderPath(firstItem.getPath());
            // The branch is chosen by what is on disk, not by the entry's type.
            if (!new File(firstItem.getPath()).isDirectory()) {
                // select single file
                Intent intent = new Intent(activity, FileEditActivity.class);
                intent.putExtra("filename", firstItem.getName());
                String path = firstItem.getPath();
                // Parent directory of the entry, e.g. '/sdcard/docs/a.txt' gives '/sdcard/docs'; a
                // path with no '/' makes substring throw.
                intent.putExtra("path",
                        path.substring(0, path.lastIndexOf("/")));
                intent.putExtra("extension", "");
                List<String> dirs = new ArrayList<>();
                // In this branch dirs holds the path only when the entry's type is folder;
                // otherwise an empty array is sent.
                if (firstItem.getType() == FileType.folder) {
                    dirs.add(path);
                }
                String[] dirsStr = new String[dirs.size()];
                intent.putExtra("dirs", dirs.toArray(dirsStr));
                host.startActivityForResult(intent, 1);
            } else {
                // A null or empty stored value means the folder has no password and opens
                // directly.
                if (storedPass != null && !storedPass.equals("")) {   //弹出密码框
                    final View passwordForm = LayoutInflater.from(activity).inflate(R.layout.dialog_password_input, null);
                    final EditText passwordInput = (EditText) passwordForm.findViewById(R.id.et_dlg_password);
                    // OK gets a null listener so the button exists; PasswordDialogListener
                    // replaces its click handling once the dialog is shown.
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setView(passwordForm)
                            .setTitle(R.string.all_files_fm_fragment_java_set_folder_password)
                            .setPositiveButton(android.R.string.ok, null)
                            .setNegativeButton(android.R.string.cancel, new EmptyNegativeListener(this))
                            .setOnCancelListener(new EmptyCancelListener(this))
                            .create();


                    final String folderPassword = storedPass;
                    final FileEntry item = firstItem;
                    // Set before show(), because onShow is where the OK handler is attached.
                    alertDialog.setOnShowListener(new PasswordDialogListener(this, alertDialog, passwordInput, folderPassword, item));
                    alertDialog.show();
                } else {
                    Intent intent = new Intent(activity, FolderEditActivity.class);
                    intent.putExtra("filename", firstItem.getName());
                    String path = firstItem.getPath();
                    intent.putExtra("path",
                            path.substring(0, path.lastIndexOf("/")));
                    List<String> dirs = new ArrayList<>();
                    if (firstItem.getType() == FileType.folder) {
                        dirs.add(path);
                    }
                    String[] dirsStr = new String[dirs.size()];
                    intent.putExtra("dirs", dirs.toArray(dirsStr));
                    host.startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Start the category chooser for the selected folders
     */
    public void startCategoryChooser(boolean move) {
        // Only selected folders go into 'dirs'. Request code 3 marks a move and 4 a copy, the same
        // numbers FileActionTask2 uses for those actions.
        List<String> selectedFolderPaths = selectedFolderPaths();
        String[] destDirs = selectedFolderPaths.toArray(new String[selectedFolderPaths.size()]);

        Intent intent = new Intent(activity, FileCategoryChooseActivity.class);
        intent.putExtra("current", currentPath)
                .putExtra("dirs", destDirs);
        int requestCode = move ? 3 : 4;
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * Get selected folders and files
     */
    public List<FileEntry> selectedItems() {
        List<FileEntry> selectedItems = new ArrayList<>();
        selectedItems.addAll(selectedFolders());
        selectedItems.addAll(selectedFiles());
        return selectedItems;
    }

    public List<FileEntry> selectedFiles() {
        return filterSelected(fileItems);
    }

    final void removeSelected() {
        // Reads the entries' selection flags, so it must run before the selection is cleared.
        folderItems.removeAll(selectedFolders());
        fileItems.removeAll(selectedFiles());
    }

    //delete the selected folders and files
    final void deleteSelected() {
        // Passes a null target directory, which action 5 never reads. The paths are gathered now,
        // on the calling thread, before the task starts.
        AsyncTaskCompat.executeTask(new FileActionTask2(this, null,
                allSelectedPaths()), new Integer[]{5});
    }

    final void refresh() {
        // Order matters: list the disk again, sort the new lists, then redraw the adapter.
        loadItems();
        host.applyCurrentSort();
        host.refreshAdapter(true);
    }

    /**
     * Get paths of all selected folders and files
     * @return paths
     */
    private List<String> allSelectedPaths() {
        List<String> allSelectedPaths = new ArrayList<>();
        allSelectedPaths.addAll(selectedFolderPaths());
        allSelectedPaths.addAll(selectedFilePaths());
        return allSelectedPaths;
    }

    public void copySelectedTo(String destDir) {
        // Action 4: copies every selected folder and file into destDir in the background.
        AsyncTaskCompat.executeTask(new FileActionTask2(this, destDir,
                allSelectedPaths()), new Integer[]{4});
    }

    public void moveSelectedTo(String destDir) {
        // Action 3: moves every selected folder and file into destDir, carrying stored folder
        // passwords along.
        AsyncTaskCompat.executeTask(new FileActionTask2(this, destDir,
                allSelectedPaths()), new Integer[]{3});
    }



    public void confirmDelete() {
        MercuryUtils.showConfirmDialog(activity, 0, R.string.dialog_delete_warning_title,
                R.string.dialog_delete_warning_message, new DeleteConfirmListener(this));
    }

    /**
     * Returns the total number of entries, not the number changed: with 2 folders and 3 files it
     * returns 5 whether select is true or false.
     */
    public int selectAll(boolean select) {
        int selected = 0;
        for (FileEntry item : folderItems) {
            item.setSelected(select);
            selected++;
        }
        for (FileEntry item : fileItems) {
            item.setSelected(select);
            selected++;
        }

        return selected;
    }

    public int folderCount() {
        return folderItems == null ? 0 : folderItems.size();
    }

    /**
     * Add a folder under currentPath
     */
    public void addFolder() {
        Intent intent = new Intent(activity, FolderAddActivity.class);
        intent.putExtra("rootpath", currentPath);
        // Request code 2, with the listed directory passed as 'rootpath'.
        host.startActivityForResult(intent, 2);
    }

    /**
     * Rename the selected single item
     * @param currentName, new name of the item
     * @param newName, directory that holds the renamed item
     * @param destPath, password to store for the item, if not empty
     */
    public void renameFile(String currentName, String newName, String destPath) {

        MercuryUtils.logDebug(" ==== set password (doEditFile) ==== "+currentName+" | "+newName);
        FileEntry item = firstSelected();
        if (item != null) {
            // E.g. newName '/sdcard/docs' and currentName 'b.txt' place the item at
            // '/sdcard/docs/b.txt'; the entry below is updated whatever renameTo returns.
            new File(item.getPath()).renameTo(new File(newName, currentName));
            item.setName(currentName);
            item.setPath(newName + "/" + currentName);
            // Folders keep their type; files are reclassified from the new name.
            if (item.getType() != FileType.folder) {
                item.setType(FileItemFactory.getFileCategory(currentName));
            }
            //如果需要加密则执行加密操作
            if(!TextUtils.isEmpty(destPath))
            {
                MercuryUtils.logDebug(" ==== set password (doEditFile) ==== "+newName+File.separator+currentName);
                // Only the hash is stored, never the plain password; the key uses File.separator,
                // while the entry path above uses '/'.
                PreferenceManager2.getFolderPathStore().setFolderPath(newName+File.separator+currentName, HashUtils.hash(destPath));

            }
            // Redraws from the updated entry without listing the disk again.
            host.refreshAdapter(true);
        }
    }

    /**
     * Pass the first selected file to the drive with the given folder
     * @param dropboxDir Folder on drive
     */
    public void uploadToDropbox(String dropboxDir) {
        // Only the first selected file is sent and folders are ignored; at least one file must be
        // selected, or get(0) throws.
        DriveHelper.uploadToDropbox(activity, new File(selectedFilePaths().get(0)), dropboxDir);
        host.finishActionMode();
    }

    /**
     * Pass the first selected file to the drive with the given folder
     * @param destDir Folder on drive
     */
    public void uploadToGoogleDrive(String destDir) {
        DriveHelper.uploadToGoogleDrive(activity, new File(selectedFilePaths().get(0)), destDir);
        host.finishActionMode();
    }

    public void uploadToOneDrive(String destDir) {
        DriveHelper.uploadToOneDrive(activity, new File(selectedFilePaths().get(0)), destDir);
        host.finishActionMode();
    }

    public void uploadToBox(String destDir) {
        DriveHelper.uploadToBox(activity, new File(selectedFilePaths().get(0)), destDir);
        host.finishActionMode();
    }

    public void startRefreshing() {
        // Clears queued messages first, so repeated calls never run two pairs of loops.
        stopRefreshing();
        handler.sendEmptyMessageDelayed(RefreshHandler.MSG_REFRESH, 1000);
        // Reload polls every 100 ms and refresh every 1000 ms; each message re-queues itself in
        // RefreshHandler.
        handler.sendEmptyMessageDelayed(RefreshHandler.MSG_RELOAD, 100);
    }

    /**
     * Set refresh flag
     */
    public void requestRefresh() {
        pendingRefresh.set(true);
    }

    /**
     * Set reload flag
     */
    public void requestReload() {
        pendingReload.set(true);
    }

    public void stopRefreshing() {
        // A null token removes every callback and message, ending both polling loops.
        handler.removeCallbacksAndMessages(null);
    }

    public void shareSelected() {
        List<String> paths = selectedFilePaths();

        // Only files are shared; a selection of folders alone shows a toast instead.
        if (paths.size() == 0) {
            MercuryUtils.showToastId(R.string.activity_file_manager_toast_no_share_folder);
        } else {
            MercuryUtils.sendEmailWithFiles(activity, "", "", "", "", paths);
        }
    }

    public void openWith() {
        List<String> paths = selectedFilePaths();

        // Does nothing unless exactly one file is selected; folders do not count.
        if (paths.size() == 1) {
            MercuryUtils.openFile((Context) activity, paths.get(0));
        }

    }

    public void addFolder(String name, String currentPath, String password) {
        File folderToCreate = new File(currentPath, name);
        // mkdirs also creates missing parents and returns false when the folder already exists, so
        // no refresh is requested in that case.
        if (folderToCreate.mkdirs()) {
            // Refreshes only when the new folder's parent is the directory on screen.
            if (this.currentPath.equals(currentPath)) {
                requestRefresh();
            }
        }
        //进行一次密码的存储操作
        if(!TextUtils.isEmpty(password)) {
            PreferenceManager2.getFolderPathStore().setFolderPath(currentPath+File.separator+name, HashUtils.hash(password));
        }
    }

    public void sort(Comparator<FileItem> comparator) {
        // Folders and files are sorted separately, so folders stay ahead of files in allItems
        // whatever the comparator.
        Collections.sort(folderItems, comparator);
        Collections.sort(fileItems, comparator);
    }
}
