/*
 * Tests that a boot broadcast posts the search notification, tag "searchnotification" and id 0,
 * and that the QR shortcut in its expanded view gives an intent MainActivity answers by starting
 * the barcode scanner for a result. Turning both search options off removes the notification.
 */
package com.bravavo.mercury.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootPostsTheSearchNotificationWhoseShortcutsReachTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The file named package name plus "_preferences" holds the default shared preferences;
        // commit writes them at once, so the receiver reads the new value.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("cbp_qr_scanner", true).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling for a second runs the receiver's posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Engines and tools: two panes, so the expanded view holds the QR shortcut.
        Notification posted = notifications.getNotification("searchnotification", 0);
        assertNotNull(posted);
        // RemoteViews.apply inflates the expanded layout into real views, so a click on the button
        // fires its pending intent, which Robolectric records as a started activity.
        FrameLayout parent = new FrameLayout(app);
        parent.addView(posted.bigContentView.apply(app, parent));
        parent.findViewById(R.id.ib_tool_qrcode).performClick();
        Intent shortcut = shadowOf(app).getNextStartedActivity();
        assertEquals("notification_search_qrcode", shortcut.getAction());

        // The browser answers the shortcut by starting the scanner.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().newIntent(shortcut).get();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Every search option off takes the notification away.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("cbp_favorite_search_engines", false).putBoolean("cbp_qr_scanner", false).commit();
        // The check comes straight after commit, with no broadcast or idling, so saving these
        // preferences is what cancels the notification.
        assertNull(notifications.getNotification("searchnotification", 0));
    }
}
