/*
 * Concrete UnsavedChangesActivity whose save hook does nothing.
 */
package com.bravavo.mercury.ui.activities.base;

public class FormActivity extends UnsavedChangesActivity {

    @Override
    protected void onSaveChanges() {

    }
}
