/*
 * Activity base that, while setDisplayWarning(true) is in effect, intercepts both the back key and
 * the toolbar up button with a confirmation dialog. The dialog is built once in onCreate: its
 * positive button calls the subclass's onSaveChanges and its negative button finishes the
 * activity. With the warning off, both paths fall through to BaseActivity.
 */
package com.bravavo.mercury.ui.activities.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bravavo.mercury.R;

public abstract class UnsavedChangesActivity extends BaseActivity {

    private boolean mDisplayWarning = false;
    private AlertDialog mAlertDialog;

    private void showWarningDialog() {
        // Skips showing when the activity is finishing, when onCreate has not yet built the
        // dialog, or when the dialog is already up, so repeated presses never stack it.
        if (!isFinishing() && mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (mDisplayWarning) {
            showWarningDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The activity stays open here unless onSaveChanges finishes it.
                        onSaveChanges();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_form_warning_title)
                .setMessage(R.string.dialog_form_warning_message)
                .setPositiveButton(android.R.string.yes, mDialogClickListener)
                .setNegativeButton(android.R.string.no, mDialogClickListener)
                .create();
    }

    @Override
    public boolean onSupportNavigateUp() {

        if (mDisplayWarning) {
            showWarningDialog();
            return true;
        } else {
            return super.onSupportNavigateUp();
        }
    }

    protected abstract void onSaveChanges();

    public void setDisplayWarning(boolean displayWarning) {
        this.mDisplayWarning = displayWarning;
    }

    protected void setSaveChangeDialogTitle(String title) {
        if (mAlertDialog != null) {
            // Replaces the dialog's message text, not its title.
            mAlertDialog.setMessage(title);
        }
    }
}
