/*
 * Entry point for one cloud drive. It checks whether the account is already linked and shows
 * either a login fragment or the file list fragment in the container. The login fragment reports
 * back through onDriveAuthorized, which stores the credential and swaps in the file list.
 * Fragments tagged "fragment_login" and "fragment_list" are shown again after recreation rather
 * than rebuilt, and setDriveTitle lets fragments set the action bar title.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.base.FormActivity;

public class DriveListActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is added; DriveFragment relies on this feature to show its
        // progress spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_list);
        // Restore the Fragment.
        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("fragment_login");
        if(loginFragment != null) {
            showFragment(loginFragment, "fragment_login");
        } else {
            Fragment listFragment = getSupportFragmentManager().findFragmentByTag("fragment_list");
            if (listFragment == null) {
                openDrive();
            } else {
                showFragment(listFragment, "fragment_list");
            }
        }
    }

    private void openDrive() {
        // Dropbox and Google Drive count as linked when a stored token or account name is
        // non-empty, and Box and OneDrive when their linked check passes. An unlinked drive gets
        // the login fragment, and a linked one gets the list with its credential in the bundle. A
        // missing or unknown type shows nothing.
        int driveType = getIntent().getIntExtra("drive_type", -1);
        switch(driveType) {
        case 0: // Dropbox
            // Checks if user has already linked with their Drive account.
            String accessToken = DriveHelper.getDropboxSession(this).getDropboxToken();
            if(TextUtils.isEmpty(accessToken)) {
                // Go for authentication.
                showFragment(createLoginFragment(0), "fragment_login");
            } else {
                // Create the bundle and proceed.
                Bundle bundle = new Bundle();
                bundle.putInt("drive_type", 0);
                bundle.putString("access_token", accessToken);
                showFragment(createListFragment(bundle), "fragment_list");
                UsageEvents.reportDropboxEnabled();
            }
            break;
        case 1: // Google Drive
            // Checks if user has already linked with their Drive account.
            String accountName = DriveHelper.getDropboxSession(this).getGoogleDriveToken();
            if(TextUtils.isEmpty(accountName)) {
                // Go for authentication.
                showFragment(createLoginFragment(1), "fragment_login");
            } else {
                // Create the bundle and proceed.
                Bundle bundle = new Bundle();
                bundle.putInt("drive_type", 1);
                bundle.putString("account_name", accountName);
                showFragment(createListFragment(bundle), "fragment_list");
                UsageEvents.reportGoogleDriveEnabled();
            }
            break;
        case 2: // Box
            // Checks if user has already linked with their Drive account.
            if(!DriveHelper.isBoxLinked(this)) {
                // Go for authentication.
                showFragment(createLoginFragment(2), "fragment_login");
            } else {
                // Create bundle and proceed.
                Bundle bundle = new Bundle();
                bundle.putInt("drive_type", 2);
                showFragment(createListFragment(bundle), "fragment_list");
                UsageEvents.reportBoxEnabled();
            }
            break;
        case 3: // OneDrive
            // Checks if user has already linked with their Drive account.
            if(!DriveHelper.isOneDriveLinked(this)) {
                // Go for authentication.
                showFragment(createLoginFragment(3), "fragment_login");
            } else {
                // Create bundle and proceed.
                Bundle bundle = new Bundle();
                bundle.putInt("drive_type", 3);
                showFragment(createListFragment(bundle), "fragment_list");
                UsageEvents.reportOneDriveEnabled();
            }
            break;
        default:
            break;
        }
    }
    
    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }
    
    /**
     * The login fragment gets only the drive type; credentials come back through
     * onDriveAuthorized.
     */
    private Fragment createLoginFragment(int driveType) {
        Bundle bundle = new Bundle();
        bundle.putInt("drive_type", driveType);
        return DriveLoginFragment.newInstance(bundle);
    }
    
    private Fragment createListFragment(Bundle bundle) {
        // The folder name and path come from the launching intent. When absent they are stored as
        // null, which DriveFragment.loadArguments treats as the drive's root folder.
        Intent intent = getIntent();
        // Append arguments.
        String name = intent.getStringExtra("_name");
        String path = intent.getStringExtra("_path");
        bundle.putString("_name", name);
        bundle.putString("_path", path);
        return DriveFileListFragment.newInstance(bundle);
    }
    
    /**
     * The bundle must carry "drive_type" and, for Dropbox or Google Drive, the credential to
     * store. The credential or enabled flag is saved before the list is shown. Replacing the
     * container's fragment drops the login fragment, so recreation restores the list. An unknown
     * type returns without changing the screen.
     */
    public void onDriveAuthorized(Bundle bundle) {
        switch(bundle.getInt("drive_type")) {
        case 0: // Dropbox
            String accessToken = bundle.getString("access_token");
            DriveHelper.getDropboxSession(this).setDropboxToken(accessToken);
            UsageEvents.reportDropboxEnabled();
            break;
        case 1: // Google Drive
            String accountName = bundle.getString("account_name");
            DriveHelper.getDropboxSession(this).setGoogleDriveToken(accountName);
            UsageEvents.reportGoogleDriveEnabled();
            break;
        case 2: // Box
            DriveHelper.getDropboxSession(this).setBoxEnabled(true);
            UsageEvents.reportBoxEnabled();
            break;
        case 3: // OneDrive
            DriveHelper.getDropboxSession(this).setOneDriveEnabled(true);
            UsageEvents.reportOneDriveEnabled();
            break;
        default:
            return;
        }
        Fragment listFragment = createListFragment(bundle);
        showFragment(listFragment, "fragment_list");
    }
    
    public void setDriveTitle(String name) {
        setActionBarTitle(name);
    }
}
