/*
 * Follows a scan started from the main screen through to the result screen and its dial action.
 * The scan goes out as an activity-for-result to the capture screen. The test answers it with
 * RESULT_OK and a SCAN_RESULT extra, after which main starts the detail screen and copies the text
 * to the clipboard. The detail screen is built from that same intent and checked for the text, the
 * buttons shown for a phone-like value, and the dial intent.
 */
package com.bravavo.mercury.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QRScanDetailActivityTest {

    @Test
    public void scanFromTheBarShowsTheResultWithItsActions() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        // Runs main-looper work posted with delays of up to two seconds, so startup work is done
        // before the scan begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        main.scanQrCode();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Delivered against the intent main started, as the capture screen's result would be.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "+1 555 0100"));

        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(QRScanDetailActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("+1 555 0100", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        QRScanDetailActivity detail = Robolectric.buildActivity(QRScanDetailActivity.class, shown).setup().get();
        assertEquals("+1 555 0100", ((TextView) detail.findViewById(R.id.tv_result_content)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_call_up).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_open_in_new_tab).getVisibility());
        detail.findViewById(R.id.btn_call_up).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scanned text goes into the tel: URI as it is, spaces kept.
        assertEquals("tel:+1 555 0100", dial.getDataString());
    }
}
