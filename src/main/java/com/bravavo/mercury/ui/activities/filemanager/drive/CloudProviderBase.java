/*
 * Maps drive type constants to display titles and to connected CloudApi clients for subclasses.
 * connectClient first checks a per-instance cache keyed by drive type. Dropbox, Google Drive and
 * Box clients are built synchronously from stored credentials, cached, and handed to the callback
 * before the method returns. OneDrive needs an asynchronous Live sign-in, so its client reaches
 * the callback later and is not cached. Callers therefore cannot assume the callback has run when
 * connectClient returns.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.content.Context;
import android.util.SparseArray;

import com.bravavo.clouddrive.BoxApi;
import com.bravavo.clouddrive.CloudApi;
import com.bravavo.clouddrive.DriveTransferService;
import com.bravavo.clouddrive.DropboxClient;
import com.bravavo.mercury.R;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

abstract class CloudProviderBase {

    /**
     * Clients already built by this instance, keyed by DriveConstants drive type; nothing here
     * ever removes an entry.
     */
    private final SparseArray<CloudApi> clients;

    protected CloudProviderBase() {
        clients = new SparseArray<CloudApi>();
    }

    /**
     * Any drive type outside the four constants yields an empty string.
     */
    protected String getTitle(Context context, int drive) {
        String driveName;
        switch (drive) {
            case DriveConstants.DRIVE_DROPBOX:
                driveName = context.getString(R.string.drive_title_dropbox);
                break;
            case DriveConstants.DRIVE_BOX:
                driveName = context.getString(R.string.drive_title_box);
                break;
            case DriveConstants.DRIVE_GOOGLE_DRIVE:
                driveName = context.getString(R.string.drive_title_google_drive);
                break;
            case DriveConstants.DRIVE_ONE_DRIVE:
                driveName = context.getString(R.string.drive_title_one_drive);
                break;
            default:
                driveName = "";
        }
        return driveName;
    }

    protected void connectClient(final Context context, int driveType, final CloudClientCallback callback) {
        // A cached client is delivered immediately, so repeated calls for Dropbox, Google Drive or
        // Box reuse the first client built.
        CloudApi client = clients.get(driveType);
        if (client != null) {
            callback.onClientReady(client);
        } else {
            // A drive type matching none of the cases falls through the switch, and the callback
            // is never called.
            switch (driveType) {
                case DriveConstants.DRIVE_DROPBOX:
                    // The Dropbox token is read from CloudDriveStore at connect time. A later
                    // token change is not seen while this cached client is in use.
                    DropboxClient dropboxClient = DriveHelper.createDropboxClient(DriveHelper.getDropboxSession(context).getDropboxToken());
                    clients.put(DriveConstants.DRIVE_DROPBOX, dropboxClient);
                    callback.onClientReady(dropboxClient);
                    break;
                case DriveConstants.DRIVE_GOOGLE_DRIVE:
                    // The Google Drive client is built from the stored account name returned by
                    // getGoogleDriveToken.
                    DriveTransferService driveService = DriveHelper.createGoogleDriveClient(context, DriveHelper.getDropboxSession(context).getGoogleDriveToken());
                    clients.put(DriveConstants.DRIVE_GOOGLE_DRIVE, driveService);
                    callback.onClientReady(driveService);
                    break;
                case DriveConstants.DRIVE_BOX:
                    BoxApi boxClient = DriveHelper.createBoxClient(context);
                    clients.put(DriveConstants.DRIVE_BOX, boxClient);
                    callback.onClientReady(boxClient);
                    break;
                case DriveConstants.DRIVE_ONE_DRIVE:
                    // OneDrive is reached only through the Live auth listener below, so the
                    // callback runs after initialize reports back. The resulting client is not
                    // stored in clients.
                    LiveAuthClient authClient = new LiveAuthClient(context, "YOUR_LIVE_CLIENT_ID");
                    authClient.initialize(LiveScopes.SCOPES, new LiveAuthListener() {

                        @Override
                        public void onAuthError(LiveAuthException error, Object userState) {
                            // On an auth error the failure is only printed, and the callback is
                            // never invoked.
                            error.printStackTrace();
                        }

                        @Override
                        public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
                            // Any status other than CONNECTED also leaves the callback uncalled.
                            if (status == LiveStatus.CONNECTED) {
                                callback.onClientReady(DriveHelper.createOneDriveClient(session));
                            }
                        }

                    });
                    break;
            }
        }
    }
}
