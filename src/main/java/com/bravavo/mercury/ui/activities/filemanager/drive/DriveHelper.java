package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.bravavo.clouddrive.BoxApi;
import com.bravavo.clouddrive.BoxApiBuilder;
import com.bravavo.clouddrive.DriveClient;
import com.bravavo.clouddrive.DriveClientBuilder;
import com.bravavo.clouddrive.DriveFile;
import com.bravavo.clouddrive.DriveTransferService;
import com.bravavo.clouddrive.DriveTransferServiceBuilder;
import com.bravavo.clouddrive.DropboxClient;
import com.bravavo.clouddrive.DropboxClientBuilder;
import com.bravavo.clouddrive.box.BoxClient;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.preferences.CloudDriveStore;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.HashUtils;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points for the four cloud drives, keyed by the DriveConstants drive types: building
 * clients, opening list and folder-chooser screens, queueing transfers and unlinking accounts.
 */
public final class DriveHelper {

    /**
     * The "drive_type" extra tells the list screen which DriveConstants provider to show.
     */
    private static Intent createListIntent(Context context, int driveType) {
        Intent intent = new Intent(context, DriveListActivity.class);
        intent.putExtra("drive_type", driveType);
        return intent;
    }

    public static BoxApi createBoxClient(Context context) {
        BoxClient boxClient = new BoxClient(context, "YOUR_BOX_CLIENT_ID",
                "YOUR_BOX_CLIENT_SECRET");
        return new BoxApiBuilder().setClient(boxClient).build();
    }

    public static DropboxClient createDropboxClient(String token) {
        return new DropboxClientBuilder()
                .setAppKey("YOUR_DROPBOX_APP_KEY")
                .setAppSecret("YOUR_DROPBOX_APP_SECRET")
                .setAccessToken(token)
                .build();
    }

    /**
     * The Google Drive token stored in preferences is used as the account name here, not as an
     * OAuth token; the credential resolves the token for that account.
     */
    public static DriveTransferService createGoogleDriveClient(Context context, String accountName) {
        GoogleAccountCredential credential = GoogleAccountCredential
                .usingOAuth2(context.getApplicationContext(), DriveScopes.all());
        credential.setSelectedAccountName(accountName);
        Drive drive = new Drive.Builder(new com.google.api.client.http.javanet.NetHttpTransport(), new AndroidJsonFactory(),
                credential).build();
        return new DriveTransferServiceBuilder().setDrive(drive).build();
    }

    /**
     * Wraps an already connected Live session, so the caller must finish Live sign-in first.
     */
    public static DriveClient createOneDriveClient(LiveConnectSession client) {
        LiveConnectClient sdk = new LiveConnectClient(client);
        return new DriveClientBuilder().setClient(sdk).build();
    }

    /**
     * The cache name is derived from path plus revision, so a new revision of the same file maps
     * to a new local name while the extension is kept. Example: path "/a/b.pdf" at revision "7"
     * gives hash("/a/b.pdf7") + ".pdf".
     */
    public static String buildFileName(DriveFile driveFile) {
        return HashUtils.hash(driveFile.getPath() + driveFile.getRevision()) + "." + FileUtils.getFileExtension(driveFile.getName());
    }

    /**
     * Returns a fresh list, so callers may change it without touching the download manager's own
     * task list.
     */
    public static List<DownloadTask2> getAllTransfers() {
        List<DownloadTask2> list = new ArrayList<DownloadTask2>();

        for (DownloadTask downloadTask : DriveDownloadManager.getInstance().getTasks()) {
            list.add(downloadTask);
        }

        return list;
    }

    /**
     * One preferences store holds the state for every provider, not just Dropbox; the Google, Box
     * and OneDrive methods read it through this call as well.
     */
    public static CloudDriveStore getDropboxSession(Context context) {
        return new CloudDriveStore(context);
    }

    //-----------
    // DROPBOX
    //-----------

    public static Intent createDropboxListIntent(Context context) {
        return createListIntent(context, DriveConstants.DRIVE_DROPBOX);
    }

    public static void openDropboxList(Activity activity) {
        Intent intent = createListIntent(activity, DriveConstants.DRIVE_DROPBOX);
        activity.startActivity(intent);
    }

    /**
     * The chooser gets the same "drive_type" extra as the list screen. The caller's bundle rides
     * along under "extra_data" only when it is non-null.
     */
    private static Intent createChooserIntent(Activity activity, Bundle pass, int driveApi) {
        Intent intent = new Intent(activity, DriveChooser.class);
        intent.putExtra("drive_type", driveApi);
        if (pass != null)
            intent.putExtra("extra_data", pass);
        return intent;
    }

    /**
     * Builds the intent from the host activity, but the caller should start it from the fragment
     * so the result comes back to the fragment.
     */
    private static Intent createChooserIntent(Fragment fragment, Bundle pass, int driveApi) {
        return createChooserIntent(fragment.getActivity(), pass, driveApi);
    }

    public static void chooseDropboxFolder(Activity activity, Bundle pass, int requestCode) {
        Intent intent = createChooserIntent(activity, pass, DriveConstants.DRIVE_DROPBOX);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void chooseDropboxFolder(Fragment fragment, Bundle pass, int requestCode) {
        Intent intent = createChooserIntent(fragment, pass, DriveConstants.DRIVE_DROPBOX);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * An empty or null target path makes this a silent no-op; the file itself is not checked here.
     */
    private static void enqueueFileUpload(Context context, int driveType, File file, String path) {
        if (!TextUtils.isEmpty(path)) {
            DriveUploadManager.getInstance().uploadFile(context, driveType, file, path);
        }
    }

    /**
     * Does nothing unless both the URL and the target path are non-empty.
     */
    private static void enqueueUrlDownload(Context context, int driveType, String url, String path) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            DriveUploadManager.getInstance().uploadWithoutFilename(context, driveType, url, path);
        }
    }

    public static void uploadToDropbox(Context context, File file, String path) {
        enqueueFileUpload(context, DriveConstants.DRIVE_DROPBOX, file, path);
    }

    public static void saveUrlToDropbox(Context context, String url, String path) {
        enqueueUrlDownload(context, DriveConstants.DRIVE_DROPBOX, url, path);
    }

    /**
     * Order of steps: the stored token is blanked first, so isDropboxLinked reports false even if
     * the unlink below throws. The cached session is dropped last so the next connect builds a new
     * client.
     */
    public static void logoutDropbox(Context context) {
        // Clear credentials in our preferences
        getDropboxSession(context).setDropboxToken("");
        // Unlink the Dropbox session
        createDropboxClient(null).getSession().unlink();
        // Clear the cached session
        DriveSessionCache.remove(DriveConstants.DRIVE_DROPBOX);
    }

    public static boolean isDropboxLinked(Context context) {
        return !TextUtils.isEmpty(getDropboxSession(context).getDropboxToken());
    }

    //-----------
    // GOOGLE DRIVE
    //-----------

    public static void openGoogleDriveList(Activity activity) {
        Intent intent = createListIntent(activity, DriveConstants.DRIVE_GOOGLE_DRIVE);
        activity.startActivity(intent);
    }

    public static void chooseGoogleDriveFolder(Activity activity, Bundle pass, int requestCode) {
        Intent intent = createChooserIntent(activity, pass, DriveConstants.DRIVE_GOOGLE_DRIVE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void chooseGoogleDriveFolder(Fragment fragment, Bundle pass, int requestCode) {
        Intent intent = createChooserIntent(fragment, pass, DriveConstants.DRIVE_GOOGLE_DRIVE);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void uploadToGoogleDrive(Context context, File file, String path) {
        enqueueFileUpload(context, DriveConstants.DRIVE_GOOGLE_DRIVE, file, path);
    }

    public static void saveUrlToGoogleDrive(Context context, String url, String path) {
        enqueueUrlDownload(context, DriveConstants.DRIVE_GOOGLE_DRIVE, url, path);
    }

    /**
     * Google Drive has no remote unlink step; clearing the stored account name is what makes
     * isGoogleDriveLinked return false.
     */
    public static void logoutGoogleDrive(Context context) {
        // Clear our stored credentials
        getDropboxSession(context).setGoogleDriveToken("");
        // Clear the cached session
        DriveSessionCache.remove(DriveConstants.DRIVE_GOOGLE_DRIVE);
    }

    public static boolean isGoogleDriveLinked(Context context) {
        return !TextUtils.isEmpty(getDropboxSession(context).getGoogleDriveToken());
    }

    //-----------
    // BOX
    //-----------

    public static void openBoxList(Activity activity) {
        Intent intent = createListIntent(activity, DriveConstants.DRIVE_BOX);
        activity.startActivity(intent);
    }

    public static void chooseBoxFolder(Activity activity, Bundle pass, int requestCode) {
        Intent intent = createChooserIntent(activity, pass, DriveConstants.DRIVE_BOX);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void chooseBoxFolder(Fragment fragment, Bundle pass, int requestCode) {
        Intent intent = createChooserIntent(fragment, pass, DriveConstants.DRIVE_BOX);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void uploadToBox(Context context, File file, String path) {
        enqueueFileUpload(context, DriveConstants.DRIVE_BOX, file, path);
    }

    public static void saveUrlToBox(Context context, String url, String path) {
        enqueueUrlDownload(context, DriveConstants.DRIVE_BOX, url, path);
    }

    /**
     * Box is tracked with an enabled flag rather than a token, so unlinking only clears that flag.
     */
    public static void logoutBox(Context context) {
        // Clear stored token
        getDropboxSession(context).setBoxEnabled(false);
        // Clear the cached session
        DriveSessionCache.remove(DriveConstants.DRIVE_BOX);
    }

    public static boolean isBoxLinked(Context context) {
        return getDropboxSession(context).isBoxEnabled();
    }

    //-----------
    // ONE DRIVE
    //-----------

    public static void openOneDriveList(Activity activity) {
        Intent intent = createListIntent(activity, DriveConstants.DRIVE_ONE_DRIVE);
        activity.startActivity(intent);
    }

    public static void chooseOneDriveFolder(Activity activity, Bundle arguments, int requestCode) {
        Intent intent = createChooserIntent(activity, arguments, DriveConstants.DRIVE_ONE_DRIVE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void chooseOneDriveFolder(Fragment fragment, Bundle arguments, int requestCode) {
        Intent intent = createChooserIntent(fragment, arguments, DriveConstants.DRIVE_ONE_DRIVE);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void uploadToOneDrive(Context context, File file, String path) {
        enqueueFileUpload(context, DriveConstants.DRIVE_ONE_DRIVE, file, path);
    }

    public static void saveUrlToOneDrive(Context context, String url, String path) {
        enqueueUrlDownload(context, DriveConstants.DRIVE_ONE_DRIVE, url, path);
    }

    /**
     * Clears the flag and the cached session before the Live client logs out, so the app shows
     * OneDrive as unlinked whether or not the logout call succeeds.
     */
    public static void logoutOneDrive(Context context) {
        // Mark OneDrive as disabled in preferences
        getDropboxSession(context).setOneDriveEnabled(false);
        // Clear the cached session
        DriveSessionCache.remove(DriveConstants.DRIVE_ONE_DRIVE);
        new LiveAuthClient(context, "YOUR_LIVE_CLIENT_ID").logout(null);
    }

    public static boolean isOneDriveLinked(Context context) {
        return getDropboxSession(context).isOneDriveEnabled();
    }

    //-----------
    // PROGRESS
    //-----------

    public static void addTransferListener(TransferListener listener) {
        DriveDownloadManager.getInstance().addListener(listener);
    }

    public static void removeTransferListener(TransferListener listener) {
        DriveDownloadManager.getInstance().removeListener(listener);
    }
}
