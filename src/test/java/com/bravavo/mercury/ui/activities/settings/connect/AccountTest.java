/*
 * Walks a Mercury Connect account through the whole path against a local CloudServer: register the
 * device, sign up, log out, fail and then succeed at signing in, see speed dials synced, rename
 * the device and rename it again with the server stopped. open and fill build Settings screens for
 * a given "_id", and fill types into the email, password and repeat-password fields in that order.
 * registerDevice taps the Mercury Connect row on the master list and waits for an app user id. The
 * server and the "mercury.cloud.url" property are set per test instance and reset in stopCloud.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and its
     * own property value.
     */
    private final CloudServer server = new CloudServer();

    public AccountTest() throws Exception {
        System.setProperty("mercury.cloud.url", server.url());
    }

    @After
    public void stopCloud() {
        server.stop();
        System.clearProperty("mercury.cloud.url");
    }

    /**
     * The intent has no component, but buildActivity targets Settings through the class it is
     * given.
     */
    private static ActivityController<Settings> open(int id) {
        return Robolectric.buildActivity(Settings.class, new Intent().putExtra("_id", id)).setup();
    }

    /**
     * Texts fill fields in order, so two texts set only email and password; more than three would
     * index past fields.
     */
    private static Settings fill(int id, String... texts) {
        Settings form = open(id).get();
        int[] fields = {R.id.email, R.id.password, R.id.re_password};
        for (int i = 0; i < texts.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(texts[i]);
        }
        return form;
    }

    /** Settings > Mercury Connect, which registers this device with the cloud. */
    private static void registerDevice() throws Exception {
        // Opens the master list with id 0, where the Connect row lives.
        ListView headers = (ListView) open(0).get().findViewById(R.id.list);
        for (int i = 0; i < headers.getCount(); i++) {
            if (((Header) headers.getItemAtPosition(i)).id == R.id.header_mercury_connect) {
                // No break, so every row with this id is clicked.
                headers.performItemClick(null, i, i);
            }
        }
        // Registration is done once the app user id is no longer empty.
        CloudAccount.await(() -> !CloudApi.getAppUserId().isEmpty());
    }

    @Test
    public void signUpSignInAndRenameThisDevice() throws Exception {
        MercuryStart.launch();
        registerDevice();
        Settings signUp = fill(R.id.pref_mercury_connect_sign_up, "ann@example.com", "secret1", "secret1");
        signUp.findViewById(R.id.btn_submit).performClick();
        // The sign-up screen finishing marks a successful sign-up.
        CloudAccount.await(signUp::isFinishing);
        // The expected id is the one the server stored for the address, so client and server must
        // agree.
        String userId = server.users.get("ann@example.com").getString("userId");
        assertEquals(userId, CloudApi.getUserId());

        // logged out from the account home, a wrong password signs nobody in
        open(R.id.pref_mercury_connect_home).get().findViewById(R.id.btn_logout).performClick();
        // Advances eleven seconds of looper time so delayed work posted by the logout has run
        // before the device registers again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        registerDevice();
        fill(R.id.pref_mercury_connect_sign_in, "ann@example.com", "wrong12").findViewById(R.id.btn_sign_in).performClick();
        // Waits for the toast and also compares its text, so an earlier, unrelated toast does not
        // satisfy the wait.
        CloudAccount.await(() -> ShadowToast.getLatestToast() != null && "wrong e-mail, password or access token".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_app_msg)).getText().toString()));
        assertFalse(CloudApi.isLoggedIn());
        fill(R.id.pref_mercury_connect_sign_in, "ann@example.com", "secret1").findViewById(R.id.btn_sign_in).performClick();
        // A signed-in session shows as a socket keyed by user id, "#", and app user id.
        CloudAccount.await(() -> server.socket.isConnected(userId + "#" + CloudApi.getAppUserId()));
        // the signed-in account gets this browser's speed dials, and their version in the cloud is kept
        CloudAccount.await(() -> server.entities.containsKey(userId + "/speeddial/0") && SpeedDialManager.getSyncKey()
                .equals(server.entities.get(userId + "/speeddial/0").getString("ts")));

        // the devices screen lists this device; renaming it reaches the cloud
        ListView devices = (ListView) open(R.id.pref_mercury_connect_manage_devices).get().findViewById(R.id.lv_devices);
        // Child count is checked too, since a context menu needs a laid-out row view.
        CloudAccount.await(() -> devices.getCount() == 1 && devices.getChildCount() == 1);
        devices.showContextMenuForChild(devices.getChildAt(0));
        // The first context item opens the rename dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The name field is looked up by id 0 inside the rename dialog.
        EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(0);
        name.setText("Kitchen phone");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is judged on the server's record for this device, not on the list.
        CloudAccount.await(() -> "Kitchen phone".equals(server.devices.get(CloudApi.getDeviceId()).optString("deviceName")));

        // with the cloud gone, a rename's progress dialog still closes
        server.stop();
        devices.showContextMenuForChild(devices.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(0)).setText("Hall phone");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the progress dialog is showing before it is captured.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog must close even though the request cannot reach the server.
        CloudAccount.await(() -> !progress.isShowing());
    }
}
