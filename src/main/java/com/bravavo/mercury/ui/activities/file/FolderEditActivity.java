/*
 * Edits a folder entry's name, parent path and optional password, then returns them to the caller
 * in a result Intent. onCreate reads filename, path and position from the launching Intent, and
 * initViews fills the form. The folder button starts FileCategoryChooseActivity, and
 * onActivityResult replaces path with the chosen folder. The lock and eye buttons toggle two flags
 * that updateLockState and updatePasswordVisibility turn into icon, visibility and input-type
 * changes. onSaveChanges validates the name and renames on disk when it changed, and only then
 * sets RESULT_OK and finishes.
 */
package com.bravavo.mercury.ui.activities.file;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;

public class FolderEditActivity extends UnsavedChangesActivity implements OnClickListener {
	protected EditText nameEdit;
	private Button folderButton;
	private LinearLayout passwordLayout;
	protected EditText passwordEdit;
	private ImageButton lockButton;
	private ImageButton eyeButton;
	private boolean locked;
	private boolean passwordVisible;
	private String filename;
	protected String path;
	/**
	 * Parent directory at launch; kept apart from path so a rename starts from where the item was,
	 * even after another folder is picked.
	 */
	private String originalPath;
	/**
	 * Caller's list position, passed back unchanged; -1 when the launching Intent has none.
	 */
	private int position;

	/**
	 * Request code for the folder picker; onActivityResult matches it by the literal 100, so the
	 * two must agree.
	 */
	private final int requestCode = 100;

	private void resetState() {
		passwordVisible = false;
		locked = false;
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.et_name);
		folderButton = (Button) findViewById(R.id.btn_folder);
		passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		lockButton = (ImageButton) findViewById(R.id.ib_lock);
		eyeButton = (ImageButton) findViewById(R.id.ib_eye);
		nameEdit.setText(filename);
		folderButton.setText(path);
		folderButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
		File file = new File(filename);
		if (file.isDirectory()) {
			lockButton.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.INVISIBLE);
		}
		// Applies the flags set by resetState, so the lock icon, password row and input type start
		// in the unlocked, hidden state.
		updateLockState();
		updatePasswordVisibility();
	}

	private void updatePasswordVisibility() {
		if (passwordVisible) {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			eyeButton.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.btn_private_folder_visible_password));
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			eyeButton.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.btn_private_folder_invisible_password));
		}
		// Changing the input type can move the cursor, so it is put back at the end of the text.
		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	private void updateLockState() {
		if (locked) {
			lockButton.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.btn_private_folder_lock));
			passwordLayout.setVisibility(View.VISIBLE);
		} else {
			lockButton.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.btn_private_folder_unlock));
			// Unlocking clears the typed password, so a later save passes an empty password.
			passwordEdit.setText("");
			passwordLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves path and the button text as they were.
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
		case R.id.ib_lock:
			locked = !locked;
			updateLockState();
			break;
		case R.id.ib_eye:
			passwordVisible = !passwordVisible;
			updatePasswordVisibility();
			break;
		case R.id.btn_folder:
			Intent folderIntent = new Intent();
			folderIntent.setClass(this, FileCategoryChooseActivity.class);
			folderIntent.putExtra("current", path);
			// Forwards the caller's "dirs" array so the picker applies the same excluded
			// directories.
			folderIntent.putExtra("dirs", getIntent().getStringArrayExtra("dirs"));
			startActivityForResult(folderIntent, requestCode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_edit);
		Intent intent = getIntent();
		filename = intent.getStringExtra("filename");
		// Both fields start equal; only path changes when another folder is picked.
		originalPath = path = intent.getStringExtra("path");
		position = intent.getIntExtra("position", -1);
		// Must run before initViews, which reads these flags to set up the views.
		resetState();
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
		// Surrounding spaces are trimmed, so a name of only spaces counts as empty and is
		// rejected.
		String newName = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newName)) {
			MercuryUtils.showToastMessage(getString(R.string.file_edit_activity_java_filename_cannot_be_null));
			return;
		}
		String originalName = filename;
		// The target is built from the possibly changed path, so a new name plus a newly picked
		// folder gives a rename source in originalPath and a target in path.
		File newFileOrDir = new File(path, newName);
		// An unchanged name skips the disk step; the result still carries the current path, which
		// may be a newly picked folder.
		if (originalName.equals(newName)) {
			Intent intent = new Intent();
			intent.putExtra("filename", originalName);
			intent.putExtra("position", position);
			intent.putExtra("password", passwordEdit.getText().toString());
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
		} else if (!newFileOrDir.exists()) {
			// If renameTo fails, no result is sent and the screen stays open.
			if (!new File(originalPath, originalName).renameTo(newFileOrDir)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("filename", newName);
			intent.putExtra("position", position);
			intent.putExtra("password", passwordEdit.getText().toString());
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Reached when the new name already exists in path; the screen stays open so another
			// name can be entered.
			MercuryUtils.showToastMessage(getString(R.string.file_edit_activity_java_filename_already_exists));
		}
	}

}
