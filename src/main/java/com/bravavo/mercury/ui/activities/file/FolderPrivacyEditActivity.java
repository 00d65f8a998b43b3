/*
 * Renames or moves a password-protected folder, and opens the screens that change or clear its
 * password. onCreate reads filename, path and position from the launching Intent. The folder
 * button picks a new parent through FileCategoryChooseActivity, and onActivityResult stores it in
 * path. The edit and close buttons start FolderPasswordManagerActivity for the folder's original
 * full path. onSaveChanges renames on disk when the name or parent changed, moves the stored
 * password key to the new full path, and returns filename, position and path to the caller.
 */
package com.bravavo.mercury.ui.activities.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;

public class FolderPrivacyEditActivity extends UnsavedChangesActivity implements OnClickListener {
    private EditText filenameEdit;
    private Button folderButton;
    private Button editPasswordButton;
    private Button closePasswordButton;
    private String filename;
    private String path;
    /**
     * Parent at launch; the password screens and the rename source are built from it, not from a
     * newly picked path.
     */
    private String originalPath;
    private int position;

    /**
     * Must agree with the literal 100 matched in onActivityResult.
     */
    private final int requestCode = 100;   

    private void initViews() {
        filenameEdit = (EditText) findViewById(R.id.et_filename);
        folderButton = (Button) findViewById(R.id.btn_folder);
        editPasswordButton = (Button) findViewById(R.id.btn_edit_pass);
        closePasswordButton = (Button) findViewById(R.id.btn_close_pass);
        filenameEdit.setText(filename);
        folderButton.setText(path);
        folderButton.setOnClickListener(this);
        editPasswordButton.setOnClickListener(this);
        closePasswordButton.setOnClickListener(this);       
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 100:
                path = data.getExtras().getString("path");
                folderButton.setText(path);
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_folder:
            Intent folderIntent = new Intent(this, FileCategoryChooseActivity.class);
            folderIntent.putExtra("current", path);
            // Passes on the caller's "dirs" so the picker applies the same exclusions.
            folderIntent.putExtra("dirs", getIntent().getStringArrayExtra("dirs"));
            startActivityForResult(folderIntent, requestCode);
            break;
        case R.id.btn_edit_pass:
            Intent menuIntent = new Intent(this,FolderPasswordManagerActivity.class);
            // The key is built as parent, separator and name, the same form onSaveChanges uses;
            // for example "/sdcard/a" and "b" give "/sdcard/a/b".
            menuIntent.putExtra("path", originalPath+File.separator+filename);
            menuIntent.putExtra("type", "edit");
            // Started without a result, so a changed or cleared password does not report back to
            // this screen.
            startActivity(menuIntent);
            break;
        case R.id.btn_close_pass:
            Intent closeIntent = new Intent(this,FolderPasswordManagerActivity.class);
            closeIntent.putExtra("path", originalPath+File.separator+filename);
            closeIntent.putExtra("type", "close");
            startActivity(closeIntent);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_privacy_edit);
        Intent intent = getIntent();
        filename = intent.getStringExtra("filename");
        originalPath = path = intent.getStringExtra("path");
        position = intent.getIntExtra("position", -1);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
        case R.id.action_done:
            onSaveChanges();
            break;

        case R.id.action_cancel:
            finish();
            break;
        default:
            consumed = super.onOptionsItemSelected(item);
            break;
        }
        return consumed;
    }

    @Override
    protected void onSaveChanges() {
        String newName = filenameEdit.getText().toString().trim();
        // The name was trimmed above, so a name of only spaces is rejected here.
        if (newName.equals("")){
            MercuryUtils.showToastMessage(getString(R.string.file_edit_activity_java_filename_cannot_be_null));
            return;
        }

        String originalName = filename;
        // Disk and store work happens only when the name or the parent changed; for example,
        // renaming "b" to "c" in the same parent, or keeping "b" but picking another parent, both
        // enter this block.
        if (!newName.equals(originalName) || !path.equals(originalPath)) {
            File newFileOrDir = new File(path, newName);
            // An existing target stops the save before anything is touched, so neither the folder
            // nor its stored key changes.
            if (newFileOrDir.exists()) {
                MercuryUtils.showToastMessage(getString(R.string.file_edit_activity_java_filename_already_exists));
                return;
            }
            // Move the stored password along with the renamed or moved folder
            String password = PreferenceManager2.getFolderPathStore().getFolderPath(originalPath + File.separator + originalName);
            // The password key moves only when the rename succeeds.
            if (!new File(originalPath, originalName).renameTo(new File(path, newName))) {
                return;
            }
            MercuryUtils.logDebug(" ==== save (doEditFile) ==== " + originalPath + File.separator + originalName);
            // The value read before the rename is written under the new key first, then the old
            // key is removed, so the password follows the folder.
            PreferenceManager2.getFolderPathStore().setFolderPath(path + File.separator + newName, password);
            PreferenceManager2.getFolderPathStore().removeFolderPath(originalPath + File.separator + originalName);
        }
        // Reached both after a successful move and when nothing changed, so the caller gets the
        // current name and parent either way.
        Intent intent = new Intent();
        intent.putExtra("filename", newName);
        intent.putExtra("position", position);
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

}
