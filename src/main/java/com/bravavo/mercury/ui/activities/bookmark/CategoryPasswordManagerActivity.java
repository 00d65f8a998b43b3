/*
 * Checks or changes the password stored as a hash in a folder item's note. The "uuid" extra
 * selects the item through BookmarkManager2.findById, and the "type" extra picks the mode. "close"
 * clears the note once the current password matches; "edit" replaces it with the hash of a new
 * password. Both modes write through BookmarkDao.update and return RESULT_OK.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;

public class CategoryPasswordManagerActivity extends UnsavedChangesActivity {

	private OfflineItem bookmarkItem ;
	private String uuid;
    /**
     * Only "close" and "edit" are acted on. For null or any other value, the title is left alone
     * and OK just returns RESULT_OK without writing.
     */
    private String type;
    private EditText currentPasswordInput, newPasswordInput, confirmPasswordInput ;
	private Button okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_password_manager);
		
		Intent it = getIntent();
		this.uuid = it.getStringExtra("uuid");
		this.type = it.getStringExtra("type");
		this.bookmarkItem = BookmarkManager2.getInstance().findById(this.uuid);
		
		initViews();
	}
	
	private void initViews() {
		currentPasswordInput = (EditText) findViewById(R.id.et_current_password);
		newPasswordInput = (EditText) findViewById(R.id.et_new_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_new_password_again);
		okButton = (Button) findViewById(R.id.btn_ok);
		if(type!=null&&type.equals("close")){
			this.setActionBarTitle(R.string.activity_passwordmanager_close_password);
		} else if(type!=null&&type.equals("edit")) {
			this.setActionBarTitle(R.string.activity_passwordmanager_edit_password);
            // The new-password fields are made visible only in edit mode; close mode never reads
            // them.
            newPasswordInput.setVisibility(View.VISIBLE);
            confirmPasswordInput.setVisibility(View.VISIBLE);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveChanges();
			}
		});
	}
	
	@Override
	protected void onSaveChanges() {
		String currentPassword = (this.currentPasswordInput.getText().toString()) ;
		String newPassword = this.newPasswordInput.getText().toString();
		String passwordConfirmation = this.confirmPasswordInput.getText().toString();
		if(this.type!=null&&this.type.equals("close")) {
			// The typed password is hashed and compared with the stored note. A mismatch shows a
			// toast and keeps the screen open.
			if(HashUtils.hash(currentPassword).equals(bookmarkItem.getNote())) {
				bookmarkItem.setNote("");
				BookmarkDao.update(getContentResolver(), bookmarkItem);
				MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_close_successful);
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_current_password_error);
			}
		} else if (this.type!=null && this.type.equals("edit")) {
			if(HashUtils.hash(currentPassword).equals(bookmarkItem.getNote())) {
				// The current password is checked first and the two new entries second, so a wrong
				// current password is reported even if the new ones differ.
				if(!newPassword.equals(passwordConfirmation)) {
					MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_two_new_passwords_not_match);
				} else {
					bookmarkItem.setNote(HashUtils.hash(newPassword));
					BookmarkDao.update(getContentResolver(), bookmarkItem);
					MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_edit_successful);
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_current_password_error);
			}
		} else {
			// With no known mode, the screen closes with OK and nothing is written.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
