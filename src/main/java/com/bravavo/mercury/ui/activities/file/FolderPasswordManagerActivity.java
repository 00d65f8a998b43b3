/*
 * Checks a folder's current password and then either clears it or replaces it, depending on the
 * "type" extra. The stored value for each folder path is read and written through
 * PreferenceManager2's folder path store, and typed passwords are compared by their HashUtils.hash
 * against it. initViews titles the screen and shows the new-password fields only for "edit". The
 * OK button runs onSaveChanges, which finishes after a successful change or when the type matches
 * neither value.
 */
package com.bravavo.mercury.ui.activities.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

public class FolderPasswordManagerActivity extends UnsavedChangesActivity {
    private EditText currentPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button okButton;
    /**
     * Full folder path used as the key in the folder path store.
     */
    private String path;
    /**
     * Either "close" or "edit"; any other value, including null, makes saving just close the
     * screen.
     */
    private String type;

    private void initViews() {
        currentPasswordEdit = (EditText) findViewById(R.id.et_current_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_new_password_again);
        okButton = (Button) findViewById(R.id.btn_ok);
        
        // The null checks come first, so a missing extra skips both branches instead of throwing.
        if(type!=null&&type.equals("close")){
            setActionBarTitle(R.string.activity_passwordmanager_close_password);
        }else if(type!=null&&type.equals("edit")){
            setActionBarTitle(R.string.activity_passwordmanager_edit_password);
            // The new and confirm fields appear only in edit mode; in close mode their text is
            // read but not used.
            newPasswordEdit.setVisibility(View.VISIBLE);
            confirmPasswordEdit.setVisibility(View.VISIBLE);
        }
        okButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onSaveChanges();                
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_password_manager);
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        type = intent.getStringExtra("type");
        initViews();
    }

    @Override
    protected void onSaveChanges() {
        String currentPasswordEditContent=currentPasswordEdit.getText().toString();
        String newPasswordEditContent=newPasswordEdit.getText().toString();
        String confirmPasswordEditContent=confirmPasswordEdit.getText().toString();
        if(type!=null&&type.equals("close")){
            // The stored value is compared with the hash of the typed text, so the store holds
            // hashes rather than the typed passwords.
            if (HashUtils.hash(currentPasswordEditContent).equals(PreferenceManager2.getFolderPathStore().getFolderPath(path))) {
                // Closing writes an empty string for the path rather than removing the key.
                PreferenceManager2.getFolderPathStore().setFolderPath(path, "");
                MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_close_successful);
                finish();
            }else{
                MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_current_password_error);
            }
         }else if(type!=null&&type.equals("edit")){
             if (HashUtils.hash(currentPasswordEditContent).equals(PreferenceManager2.getFolderPathStore().getFolderPath(path))) {
                 // The match is checked only after the current password passes, so a wrong current
                 // password is reported first.
                 if(newPasswordEditContent.equals(confirmPasswordEditContent)){
                     // The new password is stored in the same hashed form that the checks above
                     // compare against.
                     PreferenceManager2.getFolderPathStore().setFolderPath(path, HashUtils.hash(newPasswordEditContent));
                     MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_edit_successful);    
                     finish();
                 }else{
                     MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_two_new_passwords_not_match);
                 }
             }else{
                 MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_current_password_error);
             }         
        }else{
            finish();
        }
    }

}
