/*
 * Drives the settings screens through Robolectric and checks the effects a user would see: stored
 * preferences, started intents, dialogs and requests reaching a local cloud server. The helper
 * open builds a Settings activity for a screen id passed as the "_id" extra, and content fetches
 * the fragment tagged "_content" that shows that screen. clickHeader taps a row of the master
 * list. Each test then inspects shared preferences, PreferenceManager2, the next started activity
 * or the test CloudServer. Tests that use the server point the app at it through the
 * "mercury.cloud.url" system property and always clear it in a finally block.
 */
package com.bravavo.mercury.ui.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds, creates, starts and resumes the activity, so its content fragment exists before the
     * caller looks it up.
     */
    private static Settings open(int prefId) {
        Context app = RuntimeEnvironment.getApplication();
        Settings settings = Robolectric.buildActivity(Settings.class,
                new Intent(app, Settings.class).putExtra("_id", prefId)).setup().get();
        // Advances the main looper by 500 ms so work the screen posts with a delay has run before
        // the test inspects the fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return settings;
    }

    private static Fragment content(Settings settings) {
        return settings.getSupportFragmentManager().findFragmentByTag("_content");
    }

    /** Clicks the list row with this id as the user taps it. */
    private static void clickHeader(Settings settings, int headerId) {
        // Reads the list from the content fragment's own view, so the master fragment must already
        // be shown.
        ListView list = (ListView) content(settings).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The Header cast runs only when the adapter's item id does not match, because ||
            // short-circuits; either id counts as a match.
            if (list.getAdapter().getItemId(i) == headerId
                    || ((com.bravavo.mercury.utils.HeaderXmlParseUtils.Header) list.getAdapter().getItem(i)).id == headerId) {
                // A fresh row view is built for the click, so the row need not be laid out on
                // screen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, headerId);
                return;
            }
        }
        // Fails loudly when no row carries the id, instead of letting a test go on silently with
        // nothing clicked.
        throw new AssertionError("no header " + headerId);
    }

    private static IntentFilter mailFilter() {
        try {
            // The MIME type is a fixed, well-formed constant, so the checked exception is only
            // rethrown as an assertion error.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "message/rfc822");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            return filter;
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void masterListOpensScreensTogglesAndShowsTheFeedbackDialog() {
        // Id 0 names no sub-screen, so the master list is expected.
        Settings settings = open(0);
        assertTrue(content(settings) instanceof MasterSettingsFragment);

        clickHeader(settings, R.id.header_homepage);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.header_homepage, next.getIntExtra("_id", 0));
        // the homepage screen, recreated as the device turns, still saves when leaving with Yes
        ActivityController<Settings> homepage = Robolectric.buildActivity(Settings.class, next).setup().recreate();
        ((EditText) homepage.get().findViewById(R.id.et_homepage)).setText("example.com");
        // Leaving the edited homepage screen asks for confirmation; the positive button on the
        // next line is the Yes that saves.
        homepage.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click, so the save has happened before the homepage
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://example.com", PreferenceManager2.getBrowserPreferences().getHomepage());

        // Reading the value first lets the toggle check pass whichever state the preference starts
        // in.
        boolean fullscreen = PreferenceManager2.getBrowserPreferences().isAutoFullscreen();
        clickHeader(settings, R.id.header_auto_fullscreen_mode);
        assertEquals(!fullscreen, PreferenceManager2.getBrowserPreferences().isAutoFullscreen());

        clickHeader(settings, R.id.header_feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        assertEquals(settings.getString(R.string.dialog_feedback_title),
                ((TextView) feedback.findViewById(R.id.tv_title)).getText().toString());
        // With one mail app the support mail goes straight to it.
        ComponentName mailApp = new ComponentName("mail.example", "mail.example.Compose");
        // Registers exactly one activity that accepts ACTION_SEND with message/rfc822, so the
        // started intent is expected to name it directly rather than show a chooser.
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, mailFilter());
        feedback.findViewById(R.id.bt_feedback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(mailApp, mail.getComponent());
        assertEquals("Mercury Browser Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Cancel must dismiss the dialog it belongs to.
        feedback.findViewById(R.id.bt_cancel).performClick();
        assertTrue(!feedback.isShowing());
    }

    /** Each screen the host names opens; on a preference screen its first plain switch stores its key. */
    @Test
    public void everyNamedScreenOpensAndSavesItsKeys() {
        // Each row holds one screen id; only screen[0] is used.
        int[][] screens = {
                {R.id.header_address_bar}, {R.id.header_sharing_services_options}, {R.id.header_advanced_options},
                {R.id.header_bookmark_options}, {R.id.pref_search_engine_options}, {R.id.pref_search_suggestions},
                {R.id.pref_dashboard_card_page}, {R.id.pref_dashboard_card_page_setting_edit},
                {R.id.pref_dashboard_news_setting}, {R.id.pref_weather_settings}, {R.id.pref_weather_city_add},
                {R.id.pref_auto_night_mode}, {R.id.header_join_translation_project},
                {R.id.pref_privacy_private_mode_setting}, {R.id.header_custom_menu}, {R.id.pref_custom_dashboard},
                {R.id.header_homepage}, {R.id.header_fab}, {R.id.header_privacy_options}, {R.id.header_gesture},
                {R.id.header_plugins}, {R.id.header_help}, {R.id.header_about}, {R.id.header_notification_bar},
                {R.id.header_search_engine},
        };
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Failures are collected, not thrown, so one broken screen does not hide the others; the
        // final assertion prints every screen name with its error.
        StringBuilder broken = new StringBuilder();
        for (int[] screen : screens) {
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(screen[0]);
            try {
                Settings settings = open(screen[0]);
                Fragment fragment = content(settings);
                // The resource entry name is the assertion message, so a failure names the screen.
                assertTrue(name, fragment != null && fragment.isResumed());
                if (fragment instanceof PreferenceFragment) {
                    PreferenceScreen root = ((PreferenceFragment) fragment).getPreferenceScreen();
                    ListAdapter rows = root.getRootAdapter();
                    for (int i = 0; i < rows.getCount(); i++) {
                        Preference preference = (Preference) rows.getItem(i);
                        // Only a switch that is enabled, persistent and has no click listener of
                        // its own is toggled by the default click path, so only such a switch is
                        // expected to write its key.
                        if (preference instanceof TwoStatePreference && preference.isEnabled() && preference.isPersistent()
                                && preference.getOnPreferenceClickListener() == null) {
                            boolean before = ((TwoStatePreference) preference).isChecked();
                            ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
                            // The root adapter's index is passed as the position, so the click
                            // lands on the same preference found above.
                            root.onItemClick(list, null, i, i);
                            // The fallback is before, so a key that was never written reads back
                            // as before and fails the check; for example, a switch starting false
                            // must read back true.
                            assertEquals(name, !before, prefs.getBoolean(preference.getKey(), before));
                            // Only the first qualifying switch on each screen is exercised.
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                broken.append(name).append(": ").append(e).append('\n');
            }
        }
        assertEquals("", broken.toString());
    }

    @Test
    public void translationSignupSendsTheAddressOnce() throws Exception {
        // The server is local to this test and is stopped in the finally block even when an
        // assertion fails.
        CloudServer cloud = new CloudServer();
        System.setProperty("mercury.cloud.url", cloud.url());
        try {
            Settings settings = open(R.id.header_join_translation_project);
            ((TextView) settings.findViewById(R.id.et_email)).setText("ann@example.com");
            shadowOf(settings).clickMenuItem(R.id.action_send);
            // A toast appearing marks that the send has finished.
            CloudAccount.await(() -> ShadowToast.getLatestToast() != null);
            // Fifty rounds of 20 ms advance both looper time and wall-clock time by about one
            // second, so any second request would arrive before the count is checked.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertEquals(1, cloud.translationSignups.size());
            assertEquals("ann@example.com", cloud.translationSignups.get(0).getString("email"));
        } finally {
            cloud.stop();
            System.clearProperty("mercury.cloud.url");
        }
    }

    @Test
    public void searchEngineScreenListsTheEngines() throws Exception {
        // The grid's adapter count is checked through CloudAccount.await rather than at once,
        // since the engines fill in later; more than 16 are expected.
        Settings settings = open(R.id.header_search_engine);
        GridView grid = (GridView) content(settings).getView().findViewById(R.id.grid);
        // the engines are read off the UI thread
        CloudAccount.await(() -> grid.getAdapter().getCount() > 16);
    }

    @Test
    public void addingAnEngineKeepsTheFavourites() {
        Settings settings = open(R.id.pref_search_engine_options);
        // The add button starts the engine editor, picked up below as the next started activity.
        content(settings).getView().findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(settings).getNextStartedActivity();
        SearchEngineEditActivity edit = Robolectric.buildActivity(SearchEngineEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.input1)).setText("Mine");
        ((EditText) edit.findViewById(R.id.input2)).setText("http://mine.example/?q=@keywords@");
        // The done action sets the editor's result code and data.
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // Robolectric does not route results between activities, so the editor's result is handed
        // to the settings activity by hand.
        shadowOf(settings).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        StringBuilder favourites = new StringBuilder();
        for (SearchEngineItem engine : SearchEngineManager.getInstance(settings).getFavorites()) {
            favourites.append(engine.getTitle()).append(' ');
        }
        // The new engine follows the three defaults, and the trailing space comes from the loop
        // appending one after each title.
        assertEquals("Google Bing Yahoo Mine ", favourites.toString());
    }
}
