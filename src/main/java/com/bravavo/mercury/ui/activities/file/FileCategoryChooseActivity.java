package com.bravavo.mercury.ui.activities.file;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder picker of the file manager. Starts in the "current" extra (else external storage), never
 * goes above external storage, and refuses the folders of the "dirs" extra. Done returns the shown
 * folder as "path", with the calling intent as Intent.EXTRA_INTENT.
 */
public class FileCategoryChooseActivity extends FormActivity {

    String[] excludedDirs;
    FileChooseAdapter adapter;
    private File currentDirectory;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_category_choose);
        excludedDirs = getIntent().getStringArrayExtra("dirs");

        pathView = (TextView) findViewById(R.id.tv_path);
        ListView listView = (ListView) findViewById(R.id.lv_category);
        adapter = new FileChooseAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        String current = getIntent().getStringExtra("current");
        File start = TextUtils.isEmpty(current) ? null : new File(current);
        openDirectory(start != null && start.isDirectory() ? start : MercuryStorage.externalStorageDir);
    }

    File getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * Row 0 is the folder itself (the "new folder" row), then its visible subfolders by name.
     */
    void openDirectory(File dir) {
        currentDirectory = dir;
        List<File> items = new ArrayList<File>();
        items.add(dir);
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() && !child.getName().startsWith(".")) {
                    items.add(child);
                }
            }
        }
        adapter.setItems(items);
        pathView.setText(dir.getAbsolutePath());
    }

    void createFile(final File parent) {
        final EditText nameInput = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_new_folder)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        File folder = new File(parent, name);
                        if (TextUtils.isEmpty(name)) {
                            MercuryUtils.showToastId(R.string.file_edit_activity_java_filename_cannot_be_null);
                        } else if (folder.exists()) {
                            MercuryUtils.showToastId(R.string.file_edit_activity_java_filename_already_exists);
                        } else if (folder.mkdirs()) {
                            openDirectory(folder);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        File parent = currentDirectory.getParentFile();
        if (parent != null && !currentDirectory.equals(MercuryStorage.externalStorageDir)) {
            openDirectory(parent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                setResult(RESULT_OK, new Intent()
                        .putExtra("path", currentDirectory.getAbsolutePath())
                        .putExtra(Intent.EXTRA_INTENT, getIntent()));
                finish();
                return true;
            case R.id.action_cancel:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
