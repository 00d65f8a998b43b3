/*
 * Checks that RedirectWebViewClient, working on a SimpleWebViewActivity whose callback URL and two
 * parameter names are set by hand, ends the login when a loaded URL is the callback. It ends the
 * activity with result code 2468 and copies out only the named parameters that the URL carries,
 * decoded. Any other page is left for the WebView to load.
 */
package com.bravavo.social.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedirectWebViewClientTest {

    private SimpleWebViewActivity loginScreen() {
        // get() hands back the activity without driving its lifecycle, so onCreate does not run
        // and the fields the client reads are set directly below.
        SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class).get();
        activity.callbackUrl = "http://localhost/cb";
        // extraData1 and extraData2 name the query parameters the client may copy into the result
        // Intent, here "code" and "state".
        activity.extraData1 = "code";
        activity.extraData2 = "state";
        return activity;
    }

    @Test
    public void callbackEndsTheLoginWithTheNamedParameters() {
        SimpleWebViewActivity activity = loginScreen();
        RedirectWebViewClient client = new RedirectWebViewClient(activity);

        // The WebView argument is null, so this path must not touch the view. A true return means
        // the client took over the URL. The value 4%2F0ab is percent-encoded and is expected back
        // as 4/0ab.
        assertTrue(client.shouldOverrideUrlLoading(null, "http://localhost/cb?code=4%2F0ab&other=x"));
        assertEquals(2468, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("4/0ab", result.getStringExtra("code"));
        // "state" is named but absent from the URL, so no extra is added at all, not even a null
        // one; "other" is in the URL but not named, so it is not copied.
        assertFalse(result.hasExtra("state"));
        assertNull(result.getStringExtra("other"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOfTheProviderStayInTheWebView() {
        SimpleWebViewActivity activity = loginScreen();
        RedirectWebViewClient client = new RedirectWebViewClient(activity);

        // This URL has a code parameter too, but it does not match the callback, so it stays in
        // the WebView and the activity keeps running.
        assertFalse(client.shouldOverrideUrlLoading(null, "https://accounts.example.com/login?code=1"));
        assertFalse(activity.isFinishing());
    }
}
