/*
 * Shows a sign-in screen for one cloud storage service, chosen by the integer "drive_type"
 * argument (0 Dropbox, 1 Google Drive, 2 Box, 3 OneDrive), and hands control back to the hosting
 * DriveListActivity once access is granted. onViewCreated sets the logo and texts for that type,
 * and the authorize button's onClick starts the matching sign-in flow. Flows that leave the app
 * come back either through onActivityResult (Google account picker, Google consent and Box) or
 * through onResume (Dropbox, whose session is checked each time the fragment resumes). Each
 * successful path builds a Bundle with the same drive_type number, plus a token or account name
 * where one exists, and passes it to onDriveAuthorized. A single ProgressDialog field is shared by
 * all flows.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.microsoft.live.LiveAuthClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.bravavo.clouddrive.DriveFile;
import com.bravavo.clouddrive.DriveTransferServiceBuilder;
import com.bravavo.clouddrive.DropboxClient;
import com.bravavo.clouddrive.DropboxClientBuilder;
import com.bravavo.clouddrive.box.BoxCallback;
import com.bravavo.clouddrive.box.BoxClient;
import com.bravavo.clouddrive.transfer.TransferUtils;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

public class DriveLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Live client for type 3; a new one is created on every click of the authorize button.
     */
    private LiveAuthClient cloudLogin;
    /**
     * Built in onViewCreated only when the type is 0; finishDropboxAuth returns early while it is
     * still null.
     */
    private DropboxClient cloudSession;
    /**
     * Created by startBoxAuth and read again by handleBoxResult, so the same instance must still
     * be held when the Box result arrives.
     */
    private BoxClient boxSession;
    private GoogleAccountCredential googleCredential;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the REQUEST_AUTHORIZATION result
     * can still open the drive if the fragment was recreated while the consent screen was showing.
     */
    private String googleAccountName;
    private Drive drive;
    /**
     * Read from the arguments in onCreate; values 0 to 3 select a service, and onClick starts no
     * flow for any other value.
     */
    private int driveType;
    /**
     * Null whenever no dialog is showing, which lets hideProgress be called more than once.
     */
    private ProgressDialog progressDialog;

    /**
     * The bundle must hold "drive_type"; onCreate reads it with getInt, so a missing key yields 0,
     * the Dropbox type.
     */
    public static DriveLoginFragment newInstance(Bundle args) {
        DriveLoginFragment fragment = new DriveLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles an OK account-picker result. It stores the name in the credential and in
     * googleAccountName, then proves access by listing the Drive root: completion opens the drive,
     * a UserRecoverableAuthIOException launches the consent screen (returning as
     * REQUEST_AUTHORIZATION), and any other error hides the dialog and shows a toast. It returns
     * with no action when there is no data, no extras or no DriveListActivity host, and it ignores
     * a missing account name.
     */
    private void handleAccountPicked(Intent data) {
        if (data == null || data.getExtras() == null || getDriveListActivity() == null) return;

        final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (accountName != null) {
            googleCredential.setSelectedAccountName(accountName);
            googleAccountName = accountName;
            showProgress();

            // Lists the root folder once to check that the chosen account is authorized
            final DriveTransferServiceBuilder builder = new DriveTransferServiceBuilder().setDrive(drive);
            // The listing runs on the io scheduler and its callbacks arrive on the main thread.
            // Found files are discarded, because only success or failure matters here.
            builder.build().listFiles("root", true).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<DriveFile>() {
                    @Override
                    public void call(DriveFile file) {}
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        if (error instanceof UserRecoverableAuthIOException) {
                            try {
                                // The progress dialog stays up here; the REQUEST_AUTHORIZATION
                                // branch of onActivityResult hides it once the consent screen
                                // returns.
                                Intent intent = ((UserRecoverableAuthIOException) error).getIntent();
                                startActivityForResult(intent, REQUEST_AUTHORIZATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showAuthError();
                            }
                        } else {
                            hideProgress();
                            showAuthError();
                        }
                    }

                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion with no error means the chosen account could read the root,
                        // so its name is handed on.
                        hideProgress();
                        openDriveWithAccount(accountName);
                    }
                });
        }
    }

    /**
     * Type 0 result, with the OAuth2 access token under "access_token". Its only caller,
     * finishDropboxAuth, has already checked that the host is a DriveListActivity.
     */
    private void openDriveWithToken(String token) {
        Bundle args = new Bundle();
        args.putInt("drive_type", 0);
        args.putString("access_token", token);
        getDriveListActivity().onDriveAuthorized(args);
    }

    /**
     * Passes the returned intent to the BoxClient made in startBoxAuth. The dialog stays up until
     * one callback runs: success opens type 2, and an error shows the toast.
     */
    private void handleBoxResult(Intent data) {
        showProgress();
        boxSession.handleAuthResult(data, new BoxCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                hideProgress();
                openBox();
            }
            
            @Override
            public void onError(Throwable e) {
                hideProgress();
                showAuthError();
                e.printStackTrace();
            }
        });
    }

    /**
     * Type 1 result, with the account under "account_name"; reached both from a successful root
     * listing and from an OK consent result.
     */
    private void openDriveWithAccount(String account) {
        Bundle args = new Bundle();
        args.putInt("drive_type", 1);
        args.putString("account_name", account);
        if (getDriveListActivity() != null) {
            getDriveListActivity().onDriveAuthorized(args);
        }
    }

    /**
     * Leaves the app for the sign-in flow and returns nothing; the outcome is picked up in
     * onResume through finishDropboxAuth.
     */
    private void startDropboxAuth() {
        cloudSession.getSession().startOAuth2Authentication(getActivity());
    }
    
    /**
     * Runs on every resume for type 0, including the first one before any sign-in, so it only acts
     * once the session reports a successful authentication; it then completes the session, reads
     * the token and opens the drive.
     */
    private void finishDropboxAuth() {
        if (getDriveListActivity() == null || cloudSession == null) return;
        if (cloudSession.getSession().authenticationSuccessful()) {
            cloudSession.getSession().finishAuthentication();
            openDriveWithToken(cloudSession.getSession().getOAuth2AccessToken());
        }
    }

    /**
     * Creates the credential and Drive client before picking an account. handleAccountPicked
     * depends on googleCredential being set here.
     */
    private void startGoogleAuth() {
        try {
            googleCredential = GoogleAccountCredential.usingOAuth2(getActivity().getApplicationContext(), DriveScopes.all());
            drive = new Drive.Builder(new NetHttpTransport(), new AndroidJsonFactory(), googleCredential)
                    .setRootUrl(TransferUtils.driveUrl(Drive.DEFAULT_ROOT_URL)).build();
            startActivityForResult(googleCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
        } catch (Throwable e) {
            e.printStackTrace();
            MercuryUtils.showToastId(R.string.drive_toast_no_google_play_services_found);
        }
    }

    /**
     * Signs in with the LiveScopes scopes. Only a CONNECTED status opens type 3; any other status,
     * or an auth error, shows the toast. No progress dialog is shown on this path.
     */
    private void startCloudAuth() {
        cloudLogin = new LiveAuthClient(getActivity(), "YOUR_ONEDRIVE_CLIENT_ID");
        cloudLogin.login(getActivity(), LiveScopes.SCOPES, new LiveAuthListener() {
            @Override
            public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
                if (status == LiveStatus.CONNECTED) {
                    openOneDrive();
                } else {
                    showAuthError();
                }
            }

            @Override
            public void onAuthError(LiveAuthException exception, Object userState) {
                showAuthError();
            }
        });
    }

    /**
     * Type 3 result; like openBox, the bundle carries only the type, with no token or account.
     */
    final void openOneDrive() {
        Bundle args = new Bundle();
        args.putInt("drive_type", 3);
        if (getDriveListActivity() != null) {
            getDriveListActivity().onDriveAuthorized(args);
        }
    }

    /**
     * The result comes back to onActivityResult under REQUEST_BOX_AUTH, where anything other than
     * RESULT_OK is dropped without a message.
     */
    private void startBoxAuth() {
        boxSession = new BoxClient(getActivity(), APP_KEY_BOX, APP_SECRET_BOX);
        boxSession.startAuth(this, REQUEST_BOX_AUTH);
    }

    /**
     * Type 2 result, called from the Box success callback.
     */
    final void openBox() {
        Bundle args = new Bundle();
        args.putInt("drive_type", 2);
        if (getDriveListActivity() != null) {
            getDriveListActivity().onDriveAuthorized(args);
        }
    }

    /**
     * Yields null when the fragment is detached (getActivity() is null) or hosted by another
     * activity type, which is why most callers check the result.
     */
    private DriveListActivity getDriveListActivity() {
        return (getActivity() instanceof DriveListActivity) ? (DriveListActivity) getActivity() : null;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so it stays until hideProgress
     * runs; the field holds only the newest dialog.
     */
    protected void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.drive_msg_authorizing));
        progressDialog.show();
    }
    
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    protected void showAuthError() {
        MercuryUtils.showToastId(R.string.drive_toast_auth_error);
    }

    /**
     * Routes the three request codes. Account-picker and Box results are ignored unless OK, while
     * the authorization result always hides the dialog first, because handleAccountPicked left it
     * showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    handleAccountPicked(data);
                }
                break;
            case REQUEST_AUTHORIZATION:
                hideProgress();
                if (resultCode == Activity.RESULT_OK) {
                    // The name comes from googleAccountName rather than the credential, since only
                    // that field is restored after recreation.
                    openDriveWithAccount(googleAccountName);
                } else {
                    showAuthError();
                }
                break;
            case REQUEST_BOX_AUTH:
                if (resultCode == Activity.RESULT_OK) {
                    handleBoxResult(data);
                }
                break;
        }
    }

    /**
     * The authorize button is the only view given this listener, so v is not inspected and
     * driveType alone picks the flow.
     */
    @Override
    public void onClick(View v) {
        switch (driveType) {
            case 0:
                startDropboxAuth();
                break;
            case 1:
                startGoogleAuth();
                break;
            case 2:
                startBoxAuth();
                break;
            case 3:
                startCloudAuth();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which newInstance ensures.
        driveType = getArguments().getInt("drive_type");
        if (savedInstanceState != null) {
            googleAccountName = savedInstanceState.getString("google_account_name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("google_account_name", googleAccountName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_drive_login, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (driveType) {
            case 0:
                // Exceptions from the session check are only logged, so a failed check leaves the
                // screen running.
                try {
                    finishDropboxAuth();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int logoIconResId = 0;
        int titleResId = 0;
        ImageView logo = (ImageView)view.findViewById(R.id.logo);
        TextView desc = (TextView)view.findViewById(R.id.desc);
        Button authorize = (Button) view.findViewById(R.id.authorize);
        authorize.setOnClickListener(this);
        // Only type 0 builds its client here, because finishDropboxAuth needs it on the very next
        // onResume; the other types build theirs when the button is clicked.
        switch (driveType) {
            case 0:
                logoIconResId = R.drawable.ic_drive_logo_dropbox;
                titleResId = R.string.drive_title_dropbox;
                cloudSession = new DropboxClientBuilder().setAppKey(APP_KEY_DROPBOX).setAppSecret(APP_SECRET_DROPBOX).build();
                break;
            case 1:
                logoIconResId = R.drawable.ic_drive_logo_google_drive;
                titleResId = R.string.drive_title_google_drive;
                break;
            case 2:
                logoIconResId = R.drawable.ic_drive_logo_box;
                titleResId = R.string.drive_title_box;
                break;
            case 3:
                logoIconResId = R.drawable.ic_drive_logo_one_drive;
                titleResId = R.string.drive_title_one_drive;
                break;
        }

        logo.setImageResource(logoIconResId);
        String title = getString(titleResId);
        // The host must be a DriveListActivity at this point. The same title is also formatted
        // into the description and button texts.
        getDriveListActivity().setDriveTitle(title);

        desc.setText(getString(R.string.drive_authorize_desc, title));
        authorize.setText(getString(R.string.drive_button_authorize, title));
    }

    private static final String APP_KEY_BOX = "YOUR_BOX_CLIENT_ID";
    private static final String APP_SECRET_BOX = "YOUR_BOX_CLIENT_SECRET";

    private static final String APP_KEY_DROPBOX = "YOUR_DROPBOX_APP_KEY";
    private static final String APP_SECRET_DROPBOX = "YOUR_DROPBOX_APP_SECRET";

    /**
     * Request codes for startActivityForResult, kept distinct so onActivityResult can tell the
     * three results apart; Box receives its code through startAuth.
     */
    static final int REQUEST_BOX_AUTH = 3;
    static final int REQUEST_ACCOUNT_PICKER = 1;
    static final int REQUEST_AUTHORIZATION = 2;
}
