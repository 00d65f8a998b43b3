package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.bravavo.mercury.R;

/**
 * Base class for drive fragments. It keeps the drive type, the current folder and that drive's
 * credential.
 */
class DriveFragment extends Fragment {

    private int driveType;
    private String accessToken;
    private String folderName;
    private String folderPath;
    private String accountName;
    
    protected int getDriveType() {
        return driveType;
    }
    
    /**
     * Empty folder values fall back to each drive's root: "/" for Dropbox, "root" for Google
     * Drive, "0" for Box and "me/skydrive" for OneDrive.
     */
    protected void loadArguments(Bundle bundle) {
        driveType = bundle.getInt("drive_type");
        folderName = bundle.getString("_name");
        folderPath = bundle.getString("_path");
        switch (driveType) {
        case 0: // Dropbox
            // Set the root folder and default path if they are empty.
            if(TextUtils.isEmpty(folderName)) {
                folderName = getString(R.string.drive_root_folder_name_dropbox);
            }
            if(TextUtils.isEmpty(folderPath)) {
                folderPath = "/";
            }
            accessToken = bundle.getString("access_token");
            break;
        case 1: // Google Drive
            // Set the root folder and default path if they are empty.
            if(TextUtils.isEmpty(folderName)) {
                folderName = getString(R.string.drive_root_folder_name_google_drive);
            }
            if(TextUtils.isEmpty(folderPath)) {
                folderPath = "root";
            }
            accountName = bundle.getString("account_name");
            break;
        case 2: // Box
            // Set the root folder and default path if they are empty.
            if(TextUtils.isEmpty(folderName)) {
                folderName = getString(R.string.drive_root_folder_name_box);
            }
            if(TextUtils.isEmpty(folderPath)) {
                folderPath = "0";
            }
            break;
        case 3: // OneDrive
            // Set the root folder and default path if they are empty.
            if(TextUtils.isEmpty(folderName)) {
                folderName = getString(R.string.drive_root_folder_name_one_drive);
            }
            if(TextUtils.isEmpty(folderPath)) {
                folderPath = "me/skydrive";
            }
            break;
        }
    }
    
    protected void showProgress() {
        if(getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
    }
    
    protected void hideProgress() {
        if(getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }
    
    protected String getFolderPath() {
        return folderPath;
    }
    
    protected void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
    
    protected String getFolderName() {
        return folderName;
    }
    
    protected void setFolderName(String folderName) {
        this.folderName = folderName;
    }
    
    protected void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    protected void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    
    /**
     * A cached session for this drive type is reused. Otherwise a client is created and cached.
     * OneDrive has to log in first, so its callback arrives asynchronously and never fires if the
     * login fails or does not connect.
     */
    protected void loadFiles(final String path, final DriveCallback callback) {
        DriveSessionCache sessionCache = DriveSessionCache.getInstance(driveType);
        // Try to get from cache first.
        if(sessionCache != null) {
            // A session cached under this drive type is used even when the current account or
            // token differs.
            callback.onLoaded(sessionCache.getFileList(path));
        } else {
            switch(driveType) {
            case 0: // Dropbox
                sessionCache = DriveSessionCache.create(0, DriveHelper.createDropboxClient(accessToken));
                callback.onLoaded(sessionCache.getFileList(path));
                break;
            case 1: // Google Drive
                // getActivity() is null once the fragment is detached, and the client is then
                // built with a null context.
                sessionCache = DriveSessionCache.create(1, DriveHelper.createGoogleDriveClient(getActivity(), accountName));
                callback.onLoaded(sessionCache.getFileList(path));
                break;
            case 2: // Box
                sessionCache = DriveSessionCache.create(2, DriveHelper.createBoxClient(getActivity()));
                callback.onLoaded(sessionCache.getFileList(path));
                break;
            case 3: // OneDrive
                // Create client.
                LiveAuthClient oneDriveClient = new LiveAuthClient(getActivity(), "YOUR_ONEDRIVE_CLIENT_ID");
                // Begin login.
                oneDriveClient.initialize(LiveScopes.SCOPES, new LiveAuthListener() {
                    @Override
                    public void onAuthError(LiveAuthException error, Object userState) {
                        error.printStackTrace();
                    }
                    @Override
                    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
                        if(status == LiveStatus.CONNECTED) {
                            // Load files list.
                            DriveSessionCache sessionCache = DriveSessionCache.create(3, DriveHelper.createOneDriveClient(session));
                            callback.onLoaded(sessionCache.getFileList(path));
                        }
                    }
                });
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Only Dropbox and Google Drive keep a credential. Box and OneDrive rely on the linked flags
     * stored in the session object.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("drive_type", driveType);
        outState.putString("_name", folderName);
        outState.putString("_path", folderPath);
        switch (driveType) {
        case 0: // Dropbox
            outState.putString("access_token", accessToken);
            break;
        case 1: // Google Drive
            outState.putString("account_name", accountName);
            break;
        }
    }
}
