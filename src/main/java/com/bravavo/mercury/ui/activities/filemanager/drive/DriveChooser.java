/*
 * Hosts the folder picker for one cloud drive. The drive type from the intent is handed to a
 * DriveChooserFragment, and after recreation the existing fragment is shown again instead of a new
 * one.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;

public class DriveChooser extends FormActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features must be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_chooser);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("content_fragment");
        if(fragment == null) {
            showSelection();
        } else {
            showFragment(fragment, "content_fragment");
        }
    }
    
    private void showSelection() {
        // Without a "drive_type" extra there is nothing to choose from, so the activity closes.
        int driveType = getIntent().getIntExtra("drive_type", -1);
        if(driveType != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("drive_type", driveType);
            Fragment fragment = DriveChooserFragment.newInstance(bundle);
            showFragment(fragment, "content_fragment");
        } else {
            finish();
        }
    }
    
    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }
}
