/*
 * Checks that the browser's WebChromeClient routes page requests through the app: JavaScript
 * prompts, geolocation prompts, the file chooser and HTML5 fullscreen video. The client is taken
 * from the current web view's shadow, and each callback is called by hand with a recorder for what
 * the page would receive. The dialog or started activity is then answered as a user would, and the
 * main looper is idled so posted answers arrive. The answers list is shared by the first two steps
 * and cleared between them.
 */
package com.bravavo.mercury.ui.widget.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class WebPageHelpersTest {

    @Test
    public void pageDialogsFileChooserAndFullscreenVideoGoThroughTheBrowser() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        CustomWebView page = ActiveWebView.getCurrent();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();

        // JS prompt: the text the user types is the page's answer
        final List<Object> answers = new ArrayList<Object>();
        // The result is built with its own receiver, so the test sees what the dialog sends back.
        // When the prompt completes, onJsResultComplete gets the result and its string is
        // recorded.
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answers.add(((JsPromptResult) result).getStringResult());
            }
        });
        chrome.onJsPrompt(page, "https://example.com/", "Name?", "a", prompt);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.JavaScriptPromptInput)).setText("Ann");
        // The positive button confirms with the text now in the dialog's input. That text is
        // "Ann", which setText put in place of the default "a".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling 100 ms lets any answer posted to the main thread run before answers is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[Ann]", answers.toString());
        answers.clear();

        // geolocation (once turned on in the settings): the user's answer goes back to the page, remembered
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit()
                .putBoolean("pref_geo_location", true).commit();
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(origin + " " + allow + " " + retain);
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[https://example.com true true]", answers.toString());

        // file chooser: the picked file reaches the page once
        final List<Uri[]> picked = new ArrayList<Uri[]>();
        chrome.onShowFileChooser(page, new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        }, null);
        // The chooser is started for result. The test answers that intent with RESULT_OK and a
        // data Uri, which the callback must receive as a one-element array.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // a later cancelled screen (a QR scan here) must not answer the page's chooser again
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, 4),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        // Exactly one delivery: the picked file. The cancelled result with request code 4 must add
        // nothing.
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[] { file }, picked.get(0));

        // HTML5 fullscreen video: shown over the browser in a holder, BACK leaves it
        View video = new View(main);
        final boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The video's parent is matched by simple class name, and that holder must sit directly in
        // the decor view.
        assertEquals("FullscreenHolder", video.getParent().getClass().getSimpleName());
        assertSame(main.getWindow().getDecorView(), ((View) video.getParent()).getParent());
        // A BACK key-up leaves fullscreen: the holder is detached from the decor view, so the
        // video's parent has no parent, and onCustomViewHidden is called.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(video.getParent().getParent());
        assertTrue(hidden[0]);
    }
}
