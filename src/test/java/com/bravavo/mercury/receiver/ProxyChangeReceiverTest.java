/*
 * Tests that a proxy change broadcast makes the current tab reload once.
 */
package com.bravavo.mercury.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Proxy;
import android.os.Looper;

import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyChangeReceiverTest {

    @Test
    public void proxyChangeReloadsTheCurrentPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TabManager.getInstance().loadUrlInCurrentTab("http://example.test/page");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Earlier reloads are counted first, so the check wants exactly one more and does not
        // depend on the count before the broadcast.
        int reloads = shadowOf(TabManager.getInstance().getCurrentWebView()).getReloadInvocations();

        // Sent from the activity; the idling after it delivers the broadcast to the receiver.
        main.sendBroadcast(new Intent(Proxy.PROXY_CHANGE_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(reloads + 1, shadowOf(TabManager.getInstance().getCurrentWebView()).getReloadInvocations());
    }
}
