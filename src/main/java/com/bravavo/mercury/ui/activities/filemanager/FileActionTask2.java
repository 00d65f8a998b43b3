/*
 * Runs one file action on a background thread while a progress dialog is shown, then updates the
 * owning FileListManager on the UI thread. The action code passed to execute picks the work: 3
 * moves the paths into targetDir, 4 copies them there, and 5 hands them to
 * FileCategoryManager.updateSettings. Whatever the code, finishAction drops moved or handed-off
 * entries from the lists, dismisses the dialog, ends the host's action mode and reloads the
 * directory.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.ScanCategory;

import java.io.File;
import java.util.List;

class FileActionTask2 extends AsyncTask {
    private ProgressDialog progressDialog;
    final FileListManager outer;
    /**
     * Absolute paths captured when the task is built, as allSelectedPaths gives them: folders
     * first, then files.
     */
    private List paths;
    private String targetDir;

    public FileActionTask2(FileListManager fileListManager, String str, List list) {
        outer = fileListManager;
        targetDir = str;
        paths = list;
    }

    //move files to the target folder
    private void moveFiles() {
        // Moving into the folder already on screen does nothing at all.
        if (!targetDir.equals(outer.currentPath)) {
            for (int i = 0; i < paths.size(); i++) {
                // request the move
                String path = (String) paths.get(i);
                File fileToMove = new File(path);
                // A folder's password follows it only when the rename succeeds.
                boolean moved = fileToMove.renameTo(new File(targetDir,
                        fileToMove.getName()));
                //更新一下密码,.把旧密码取出来，加到新的目录里面去
                if(moved && new File(targetDir, fileToMove.getName()).isDirectory())
                {
                    // Keys are absolute paths, so the stored hash is re-keyed from the old path to
                    // targetDir/name, e.g. '/sdcard/a/secret' moved into '/sdcard/b' becomes
                    // '/sdcard/b/secret'.
                    if(!TextUtils.isEmpty(PreferenceManager2.getFolderPathStore().getFolderPath(path))) {
                        String tempPass = PreferenceManager2.getFolderPathStore().getFolderPath(path);
                        PreferenceManager2.getFolderPathStore().setFolderPath(targetDir + File.separator + fileToMove.getName(), tempPass);
                        PreferenceManager2.getFolderPathStore().removeFolderPath(path);
                    }
                }
            }
        }
    }

    //copy files to the target
    private void copyFiles() {
        if (!targetDir.equals(outer.currentPath)) {
            for (int i = 0; i < paths.size(); i++) {
                String src = (String) paths.get(i);
                File srcFile = new File(src);
                try {
                    // Folders get an explicit destination of targetDir/name, while files are given
                    // targetDir itself.
                    if (srcFile.isDirectory()) {
                        FileUtils.copy(src, new File(targetDir, srcFile.getName()).getAbsolutePath());
                    } else {
                        FileUtils.copy(src, targetDir);
                    }
                } catch (Exception e) {
                    // A failure is only logged and the loop goes on with the next path.
                    e.printStackTrace();
                }
            }
        }
    }

    private void scanFiles() {
        FileCategoryManager.getInstance().updateSettings(outer.activity, paths, ScanCategory.FILE_LOCAL_SCAN, new ScanCallback(this));
        // Entries leave the list when the task finishes. ScanCallback requests a refresh later.
    }

    /**
     * Unknown codes run nothing and return -1, which finishAction still handles by dismissing the
     * dialog and refreshing.
     */
    protected Integer runAction(Integer... numArr) {
        Integer i = -1;
        switch (numArr[0]) {
            case 3:
                moveFiles();
                i = 3;
                break;
            case 4:
                copyFiles();
                i = 4;
                break;
            case 5:
                scanFiles();
                i = 5;
                break;
        }
        return i;
    }

    protected void finishAction(Integer num) {
        super.onPostExecute(num);
        // For code 5 targetDir is null; the num == 3 test fails first, so targetDir is never
        // dereferenced.
        if ((num == 3 && !targetDir.equals(outer.currentPath)) || num == 5) {
            outer.removeSelected();
        }
        progressDialog.dismiss();
        outer.host.finishActionMode();
        outer.refresh();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // Only the first element is read as the action code.
        return runAction((Integer[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        finishAction((Integer) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so it stays up until finishAction dismisses it.
        progressDialog = ProgressDialog.show(outer.activity, null,
                outer.activity.getString(R.string.fragment_all_files_dialog_file_action), true, false);
    }
}
