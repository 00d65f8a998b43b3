/*
 * The browser's main screen: it builds the address and control bar, the dashboard and the floating
 * action layout, and turns key presses, gestures, bus events, intents and activity results into
 * calls on TabManager and ActiveWebView. Web view callbacks such as onPageStarted and
 * onPageLoaded, and the tab callbacks, then re-sync the bar's URL, progress and back/forward state
 * from the current web view through the update helpers. The bus handlers only receive events
 * between onResume, which registers this activity, and onPause, which unregisters it. onCreate
 * must set the content view before initViews, because the bar controller is picked by looking for
 * a view in that layout. refreshSettings reapplies preferences on every resume.
 */
package com.bravavo.mercury.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerel.AdBlockManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solnodex.CardFacade;
import com.flurry.android.FlurryAgent;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ThemeHelper;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.events.Count;
import com.bravavo.mercury.events.GestureHolder;
import com.bravavo.mercury.events.GestureType;
import com.bravavo.mercury.events.Label;
import com.bravavo.mercury.events.NameHolder;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.bravavo.mercury.model.fab.FabAction;
import com.bravavo.mercury.model.gesture.GestureAction;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.notification.SearchNotificationManager;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.ui.activities.base.KeyboardAwareActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarksActivity;
import com.bravavo.mercury.ui.activities.dashboard.SpeedDialEditActivity;
import com.bravavo.mercury.ui.activities.download.DownloadDialog;
import com.bravavo.mercury.ui.activities.search.SearchActivity;
import com.bravavo.mercury.ui.activities.settings.MasterSettingsFragment;
import com.bravavo.mercury.ui.activities.settings.PrivacySettingsFragment;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.activities.skin.ThemeSkinActivity;
import com.bravavo.mercury.ui.tasks.BitmapSaveTask;
import com.bravavo.mercury.ui.tasks.ContentUpdateTask;
import com.bravavo.mercury.ui.widget.BarControl;
import com.bravavo.mercury.ui.widget.CompoundBarController;
import com.bravavo.mercury.ui.widget.ControlBarController;
import com.bravavo.mercury.ui.widget.Dashboard;
import com.bravavo.mercury.ui.widget.TabMode;
import com.bravavo.mercury.ui.widget.toast.ToastManager;
import com.bravavo.mercury.ui.widget.fab.FabVisibilityListener;
import com.bravavo.mercury.ui.widget.fab.FloatingActionLayout;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.CustomWebChromeClient;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.DisplayChangeListener;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.ui.widget.webview.WebViewContextMenu;
import com.bravavo.mercury.utils.BitmapUtils;
import com.bravavo.mercury.utils.BrowserConfig;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.StorageType;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.CloudConfig;
import com.bravavo.mercury.utils.cloud.SyncUtils;
import com.bravavo.mercury.utils.db.PageLoader;
import com.bravavo.mercury.utils.db.ProviderChangeHandler;
import com.bravavo.mercury.utils.db.SyncManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.tavendo.autobahn.WebSocketConnection;

import io.vov.vitamio.activity.InitActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.hockeyapp.android.CrashManager;

/**
 * Implements FabVisibilityListener through onVisibilityChanged, which fades the floating action
 * layout, and DisplayChangeListener through onDisplayChanged, which shows or resets the toolbars.
 */
public class MainActivity extends KeyboardAwareActivity implements
        FabVisibilityListener,
        DisplayChangeListener
{
    /**
     * Tab mode last pushed to the bar; null until the first refreshTabMode call, so that call
     * always applies the preference.
     */
    private TabMode tabMode;
    /**
     * Fade currently running on the floating action layout, kept so that a new fade can cancel one
     * still in flight.
     */
    private ValueAnimator fabAnimator;

    FloatingActionLayout fabLayout;

    /**
     * Set to the live activity in onCreate; no code in this class resets it.
     */
    public static MainActivity instance = null;
    
    public Dashboard dashboard;

    /**
     * Created in onCreate, reconnected in onResume when the user is logged in, and disconnected in
     * releaseResources.
     */
    public WebSocketConnection webSocket;

    public BarControl barControl;

    /**
     * Created on first use by getRequestQueue.
     */
    private RequestQueue requestQueue;

    /**
     * Stays null until addExtra stores a first pair; getExtra treats null as having no entries.
     */
    private Map<String, String> extras = null;

    /**
     * Pool for ContentUpdateTask jobs, made lazily inside the synchronized updateContent.
     */
    private ExecutorService downloadExecutor;

    /**
     * Pool for BitmapSaveTask jobs, made lazily inside the synchronized saveThumbnail.
     */
    private ExecutorService bitmapExecutor;

    /**
     * Built once by showFeedbackPrompt and shown again on later prompts.
     */
    private Dialog feedbackDialog;

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. Starting at 0 means
     * the first press always counts as outside the two-second window.
     */
    private long lastBackPressTime = 0L;
    /**
     * Holds true until createBarControl runs and finds out which bar the layout contains.
     */
    private boolean simpleBarLayout = true;

    /**
     * Picks the controller from the inflated layout: with no compound_bar view it uses
     * ControlBarController, otherwise CompoundBarController, and records the choice for
     * isSimpleBar.
     */
    private BarControl createBarControl()
    {
        simpleBarLayout = findViewById(R.id.compound_bar) == null;
        return simpleBarLayout ? new ControlBarController(this)
                               : new CompoundBarController(this);
    }

    /**
     * Reads the tab mode preference and pushes it to the bar only when it differs from the mode
     * last applied, so repeated calls from refreshSettings on each resume do no work when nothing
     * changed.
     */
    private void refreshTabMode()
    {
        TabMode tabMode = PreferenceManager2.getBrowserPreferences().getTabMode();

        if (this.tabMode == null || this.tabMode != tabMode)
        {
            barControl.switchTabMode(tabMode);
            this.tabMode = tabMode;
        }
    }

    /**
     * Bookmarks database value seen by the previous refreshSettings call; null before the first
     * call.
     */
    private String lastBookmarksDb;

    /**
     * Maps the preference string to a storage type. Any value other than "STOCK" or "INTERNAL"
     * leaves BookmarkDao's current storage type as it is.
     */
    private void applyBookmarksDatabase()
    {
        String db = PreferenceManager2.getBrowserPreferences().getBookmarksDatabase();
        if ("STOCK".equals(db))
            BookmarkDao.setStorageType(StorageType.STOCK);
        else if ("INTERNAL".equals(db))
            BookmarkDao.setStorageType(StorageType.INTERNAL);
    }

    /**
     * With no URL in the current view, the text in the bar is loaded into the current tab;
     * otherwise the view reloads its own page.
     */
    private void refreshPage()
    {
        ActiveWebView.toggleCurrent();
        if (TextUtils.isEmpty(ActiveWebView.getUrl()))
            TabManager.getInstance().loadUrlInCurrentTab(barControl.getUrl());
        else
            ActiveWebView.reload();
    }

    /**
     * Called by ProxyChangeReceiver: the web views take the system's new proxy, so the current
     * page is loaded again through it.
     */
    public void refreshProxy()
    {
        refreshPage();
    }

    /**
     * Request code 6 comes back to onActivityResult, where it shares a branch with code 8 from the
     * notification's voice action.
     */
    private void openVoiceSearch()
    {
        startVoiceRecognition(6);
    }

    private void closeActionMode()
    {
        barControl.finishActionMode();
    }

    private void resetAddressBar()
    {
        barControl.resetAddressBar();
    }

    /**
     * On the dashboard the bar gets an empty URL instead of the web view's stale one.
     */
    private void updateUrl()
    {
        String url = ActiveWebView.isWebPageShown() ? ActiveWebView.getUrl() : "";
        barControl.setUrl(url);
    }

    /**
     * Three states: on the dashboard the progress bar is hidden; while loading, refresh is
     * disabled and the progress shows the view's value; once loading ends, refresh is re-enabled
     * and the progress is hidden.
     */
    private void updateProgress()
    {
        if (!ActiveWebView.isWebPageShown())
        {
            barControl.setProgressVisible(false);
        }
        else if (ActiveWebView.isCurrentBusy())
        {
            barControl.setRefreshable(false);
            barControl.setProgressVisible(true);
            barControl.setProgress(ActiveWebView.getProgress());
        }
        else
        {
            barControl.setRefreshable(true);
            barControl.setProgressVisible(false);
        }
    }

    /**
     * Derives the bar's close, back and forward states from the current web view; every navigation
     * handler calls this after changing the page or tab.
     */
    private void updateNavigationButtons()
    {
        // The close item shows only when the tab is closeable from the bar and has no history to
        // go back through.
        boolean closeable = ActiveWebView.isTabCloseableOnBar()
                && !ActiveWebView.canGoBack();
        barControl.setToolbarVisible(closeable);

        // Back stays enabled even with no history when a page is shown or a home page is active,
        // because handleGoBack can still return to the dashboard or reopen the page.
        boolean canRewind = ActiveWebView.canGoBack()
                || ActiveWebView.isWebPageShown() || isWebPageActive();
        barControl.setItemChecked(R.id.control_backward, canRewind);

        // Forward is also enabled on the dashboard when the tab still holds a non-empty page, so
        // the user can go forward to it.
        boolean canForward = ActiveWebView.canGoForward()
                || ((ActiveWebView.getUrl() != null)
                        && !CustomWebView.isEmptyPage(ActiveWebView.getCurrent())
                        && !ActiveWebView.isWebPageShown());

        // An active home page turns forward off whatever the history says.
        canForward = canForward && !isWebPageActive();
        barControl.setItemChecked(R.id.control_forward, canForward);
    }

    /**
     * Request code 0 returns to onActivityResult, which opens EXTRA_ID_URL from the result and may
     * first hide the current tab when EXTRA_ID_NEW_TAB is set.
     */
    private void openBookmarks()
    {
        UsageEvents.recordDailyTick();
        UsageEvents.recordAppExit();

        Intent intent = new Intent(this, BookmarksActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Two presses within 2000 ms exit. Example: a press at 10,000 ms shows the toast and records
     * the time; a press at 11,500 ms is 1,500 ms later, not over 2000, so exitApp runs; a press at
     * 12,500 ms would show the toast again.
     */
    private void handleBackPress()
    {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000L)
        {
            MercuryUtils.showToastId(R.string.main_activity_java_toast_exit);
            lastBackPressTime = System.currentTimeMillis();
        }
        else
        {
            exitApp();
        }
    }

    private void registerCrashReporting()
    {
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }

    /**
     * Back handling, checked in order: an active home page is reopened as a page; history is
     * stepped back; a tab closeable from the bar is reloaded; on the dashboard the double-press
     * exit runs; otherwise the page is left for the dashboard.
     */
    private void handleGoBack()
    {
        refreshToolbars(true);

        if (isWebPageActive())
        {
            TabManager.getInstance().setCurrentTabCloseable(true);
            barControl.setUrl(ActiveWebView.getUrl());
            ActiveWebView.setHomePage(false);
            updateNavigationButtons();
            resetAddressBar();
        }
        else if (ActiveWebView.canGoBack())
        {
            WebBackForwardList backForwardList = ActiveWebView.getBackForwardList();
            if (backForwardList != null)
            {
                // When the view is at index 1 and index 0 is the empty dashboard URL, going back
                // lands on the dashboard. The tab is marked not closeable, the bar is cleared and
                // the tabs are saved before goBack runs.
                int currentIndex = backForwardList.getCurrentIndex();
                WebHistoryItem historyItem = backForwardList.getItemAtIndex(0);
                boolean firstHistoryItem = (currentIndex == 1)
                        && (historyItem != null)
                        && (CustomWebView.isEmptyDashboardUrl(historyItem.getUrl()));

                if (firstHistoryItem)
                {
                    TabManager.getInstance().setCurrentTabCloseable(false);
                    barControl.setUrl("");
                    updateNavigationButtons();
                    resetAddressBar();
                    TabManager.getInstance().saveTabs();
                }
            }
            // Runs for every history case, whether or not the dashboard check above matched.
            ActiveWebView.goBack();
        }
        else if (ActiveWebView.isTabCloseableOnBar())
        {
            TabManager.getInstance().reloadCurrentTab();
        }
        else if (!ActiveWebView.isWebPageShown())
        {
            handleBackPress();
        }
        else
        {
            returnToDashboard();
        }
    }

    /**
     * Stops the load and marks the tab not closeable without touching history, so handleGoForward
     * can step back to the page.
     */
    private void returnToDashboard()
    {
        ActiveWebView.stopLoading();
        TabManager.getInstance().setCurrentTabCloseable(false);

        barControl.setUrl("");
        updateNavigationButtons();
        resetAddressBar();

        TabManager.getInstance().saveTabs();
    }

    /**
     * Marks the tab closeable again and shows the new URL at once rather than waiting for
     * onPageStarted.
     */
    private void handleGoForward()
    {
        refreshToolbars(true);
        ActiveWebView.goForward();
        TabManager.getInstance().setCurrentTabCloseable(true);
        barControl.setUrl(ActiveWebView.getUrl());
        updateNavigationButtons();
        resetAddressBar();
    }

    /**
     * Visibility the floating action layout is fading towards; onVisibilityChanged skips requests
     * that match it.
     */
    private boolean fabShown = false;
    /**
     * Makes the layout visible as the fade-in starts, so the alpha changes can be seen from the
     * first frame.
     */
    private Animator.AnimatorListener createShowListener()
    {
        return new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                fabLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Copies the animator's float, 0 to 1 or 1 to 0 depending on direction, onto the layout's
     * alpha on each frame.
     */
    private ValueAnimator.AnimatorUpdateListener createAlphaUpdateListener()
    {
        return new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                ViewHelper.setAlpha(fabLayout, (Float) animation.getAnimatedValue());
            }
        };
    }

    /**
     * Removes the layout from layout only after the fade-out ends, so it stays visible while
     * fading.
     */
    private Animator.AnimatorListener createHideListener()
    {
        return new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                fabLayout.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Hands a file chooser result to whichever callback the current tab's chrome client holds: the
     * array callback, the single-Uri upload callback, or both.
     */
    private void deliverFileChooserResult(int requestCode, int resultCode, Intent data)
    {
        WebChromeClient chrome = null;
        CustomWebView current = ActiveWebView.getCurrent();
        if (current != null)
            chrome = current.getWebChromeClient();

        if ((chrome != null)
            && (chrome instanceof WebChromeClient))
        {
            // A cancelled pick or a missing Intent yields Uri.parse of an empty string rather than
            // the returned data, so the pending callback still receives a value.
            Uri result = (data == null) || (resultCode != Activity.RESULT_OK)
                    ? Uri.parse("") : data.getData();

            CustomWebChromeClient customChrome = (CustomWebChromeClient) chrome;

            // Each callback is cleared after its one delivery, so a later result cannot reach a
            // request that has already been answered.
            ValueCallback<Uri[]> filePathCallback = customChrome.getFilePathCallback();
            if (filePathCallback != null)
            {
                Uri[] uris = new Uri[1];
                uris[0] = result;
                filePathCallback.onReceiveValue(uris);
                customChrome.setFilePathCallback(null);
            }

            ValueCallback<Uri> uploadMessage = customChrome.getUploadMessage();
            if (uploadMessage != null)
            {
                uploadMessage.onReceiveValue(result);
                customChrome.setUploadMessage(null);
            }
        }
    }

    /**
     * A data URI or a search query in the launch intent opens in a new tab. Without either, saved
     * tabs are restored.
     */
    private void handleLaunchIntent(Bundle savedInstanceState)
    {
        Intent i = getIntent();
        String url = i.getDataString();

        if (TextUtils.isEmpty(url))
            url = i.getStringExtra(SearchManager.QUERY);

        if (!TextUtils.isEmpty(url))
        {
            UsageEvents.reportNotificationSource(i.getAction());
            TabManager.getInstance().addTab(url, true);
        }
        else
        {
            BrowserPreferences prefs = PreferenceManager2.getBrowserPreferences();
            if (54 != prefs.getLastVersionCode())
            {
                prefs.setLastVersionCode(54);
            }

            // The last page is restored only when the preference is on and the saved state holds
            // EXTRA_SAVED_URL, which onSaveInstanceState writes.
            if (prefs.isRestoreLastPage()
                    && (savedInstanceState != null)
                    && (savedInstanceState.getString("EXTRA_SAVED_URL") != null))
            {
                TabManager.getInstance().addTab(url, false);
            }

            // Runs on every launch that carries no URL or query.
            TabManager.getInstance().restoreSavedTabs();
        }
    }

    /**
     * Runs the action a preference assigned to a gesture. NONE and any unlisted action fall to the
     * default branch and do nothing. Tab and navigation actions also refresh the toolbars.
     */
    private void handleGestureAction(GestureAction action)
    {
        switch (action)
        {
            case GO_FORWARD:
                handleGoForward();
                break;
            case GO_BACK:
                handleGoBack();
                break;
            case PREV_TAB:
                TabManager.getInstance().showPreviousTab();
                refreshToolbars(true);
                break;
            case NEXT_TAB:
                TabManager.getInstance().showNextTab();
                refreshToolbars(true);
                break;
            case CLOSE_TAB:
                TabManager.getInstance().reloadCurrentTab();
                refreshToolbars(true);
                break;
            case NEW_TAB:
                TabManager.getInstance().hideCurrentTab();
                refreshToolbars(true);
                break;
            case INC_FONT_SIZE:
                changeFontSize(true);
                break;
            case DEC_FONT_SIZE:
                changeFontSize(false);
                break;
            case PAGE_TOP:
                ActiveWebView.pageUp(true);
                break;
            case PAGE_BOTTOM:
                ActiveWebView.pageDown(true);
                break;
            case READING_LIST:
                MenuModule.handleMenu(this, MenuModule.Key.reading_list.getName());
                break;
            case FILE_MANAGER:
                MenuModule.handleMenu(this, MenuModule.Key.files.getName());
                break;
            case HOMEPAGE:
                MenuModule.handleMenu(this, MenuModule.Key.home.getName());
                break;
            case SEARCH:
                openSearch(null, true);
                break;
            case FIND_IN_PAGE:
                refreshToolbars(true);
                openFindInPage();
                break;
            case SHARE:
                MenuModule.handleMenu(this, MenuModule.Key.share.getName());
                break;
            case REFRESH:
                refreshPage();
                break;
            default:
                break;
        }
    }


    /**
     * Uses request code 5, whose result onActivityResult loads from the "search:result" extra.
     */
    private void openSearch(SearchEngineItem item, boolean beamAnimationSupported)
    {
        openSearch(item, beamAnimationSupported, 5);
    }

    /**
     * Passes the bar's current URL and its animation bundle so SearchActivity can start from the
     * bar's state.
     */
    private void openSearch(SearchEngineItem item,
            boolean beamAnimationSupported, int reqCode)
    {
        SearchActivity.startSearch(this, reqCode, barControl.getUrl(), item,
                beamAnimationSupported, barControl.getAnimationBundle());
    }

    /**
     * Showing re-enables the toolbars only when no progress is displayed; hiding resets the bars
     * only while progress is displayed. Other combinations change nothing.
     */
    private void updateToolbars(boolean visible, boolean animate)
    {
        if (visible)
        {
            if (!barControl.isProgressShowing())
                barControl.setToolbarsEnabled(animate);
        }
        else
        {
            if (barControl.isProgressShowing())
            {
                barControl.resetBars();
            }
        }
    }

    /**
     * True only on Jelly Bean or later for the ASSIST action; onNewIntent then ignores the intent.
     */
    private boolean isAssistIntent(Intent intent)
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                && "android.intent.action.ASSIST".equals(intent.getAction());
    }

    /**
     * Routes notification-bar actions. The notification-preferences category is checked first,
     * then the action strings in order; the first match wins. The return value tells onNewIntent
     * whether to stop there.
     */
    private boolean handleSpecialIntent(Intent intent)
    {
        String action = intent.getAction();
        boolean handled = false;
        Set<String> categories = intent.getCategories();
        if ((categories != null)
                && categories.contains(android.app.Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES))
        {
            Settings.start(this, R.id.header_notification_bar);
            handled = true;
        }
        else if (!TextUtils.isEmpty(action) && action.contains("notification_search_search"))
        {
            // The search action is matched with contains rather than equals. The chosen engine
            // travels as a parcelable extra, and request code 7 returns to the same branch as code
            // 5.
            openSearch((SearchEngineItem) intent.getParcelableExtra("notification_key_search_item"),
                    false, 7);
            handled = true;
        }
        else if ("notification_search_qrcode".equals(action))
        {
            startQrScan(9);
            handled = true;
        }
        else if ("notification_search_engine_add".equals(action))
        {
            Settings.start(this, R.id.pref_search_engine_options);
            handled = true;
        }
        else if ("notification_search_voice".equals(action))
        {
            startVoiceRecognition(8);
            handled = true;
        }
        else if ("notification_search_speeddial_add".equals(action))
        {
            startActivity(new Intent(this, SpeedDialEditActivity.class));
            handled = true;
        }
        return handled;
    }

    /**
     * Starts the system speech recognizer with the device locale. The request code picks which
     * usage report onActivityResult makes.
     */
    private void startVoiceRecognition(int requestCode)
    {
        try
        {
            Locale locale = Locale.getDefault();
            // Builds a tag of language and country joined by a hyphen: an English locale for the
            // United States gives "en-US". The same tag is put in each of the four extras.
            String language = String.format("%s-%s", locale.getLanguage(), locale.getCountry());

            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, language);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
            i.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);

            startActivityForResult(i, requestCode);
        }
        catch (Exception e)
        {
            // Any failure, including no activity to handle the intent, ends in this toast rather
            // than a crash.
            MercuryUtils.showToastId(R.string.msg_device_not_support_voice_search);
        }
    }

    /**
     * An empty query disables the find buttons and clears highlights. On Jelly Bean or later the
     * search runs async and the listener set in openFindInPage enables the buttons; older versions
     * count matches at once.
     */
    private void findInPage(String name)
    {
        CustomWebView view = ActiveWebView.getCurrent();
        if (name.length() == 0)
        {
            barControl.setFindEnabled(false, false);
            if (view != null)
                view.clearMatches();
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                if (view != null)
                    view.findAllAsync(name);
            }
            else if (view != null)
            {
                // Previous and next are enabled only when findAll reports two or more matches;
                // zero or one leaves both disabled.
                boolean foundMatch = (view.findAll(name) >= 2);
                barControl.setFindEnabled(foundMatch, foundMatch);
            }
        }
    }

    /**
     * External storage must be mounted first. Then only non-empty network URLs open the dialog;
     * anything else is silently ignored. An exception from showing the dialog is logged.
     */
    private void openDownloadDialog(String url)
    {
        if (!MercuryUtils.isExternalStorageMounted(this, true))
        {
            MercuryUtils.showToastId(R.string.main_activity_java_toast_no_sd_card);
        }
        else if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url))
        {
            try
            {
                DownloadDialog.newInstance(url).show(getSupportFragmentManager(), "dialog");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * FLAG_FULLSCREEN is the mask, so a value of 0 clears only that flag and leaves other window
     * flags as they were.
     */
    private void setWindowed(boolean windowed)
    {
        int flagsValue = windowed ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flagsValue, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void refreshToolbars(boolean animate)
    {
        updateToolbars(true, animate);
    }

    /**
     * The text size stays in 0 to 4. Example: at 4, raising gives 5, which Math.min brings back to
     * 4; at 0, lowering gives -1, which Math.max brings back to 0.
     */
    private void changeFontSize(boolean up)
    {
        BrowserPreferences prefs = PreferenceManager2.getBrowserPreferences();
        int textSize = prefs.getTextSize();
        if (up)
            textSize = Math.min(4, ++textSize);
        else
            textSize = Math.max(0, --textSize);
        prefs.setTextSize(textSize);
        pauseAllTabs();
    }

    private void checkDataCleanup()
    {
        if (!PreferenceManager2.getBrowserPreferences().isClearCookiesEnabled())
            PrivacySettingsFragment.clearWebData();

        if (!PreferenceManager2.getBrowserPreferences().isClearHistoryEnabled())
            PrivacySettingsFragment.clearBrowserData(this);
    }

    /**
     * Gives every quick action a Runnable that reports the action and dispatches its menu key. The
     * settings action gets its own Runnable that opens the FAB settings header.
     */
    private void initFabActions()
    {
        for (final FabAction action: FabAction.quickActions)
        {
            action.setAction(new Runnable()
            {
                @Override
                public void run()
                {
                    UsageEvents.reportDetailEvent(action.getName());
                    MenuModule.handleInnerMenu(MainActivity.this, action.getMenuKeyName());
                }
            });
        }

        FabAction.FAB_SETTING.setAction(new Runnable()
        {
            @Override
            public void run()
            {
                UsageEvents.reportDetailEvent(FabAction.FAB_SETTING.getName());
                Settings.start(MainActivity.this, R.id.header_fab);
            }
        });
    }

    /**
     * Shows the feedback dialog only when incrementLaunchCount returns true, debug mode is off and
     * the dialog is not already showing. The dialog is built on first need and reused.
     */
    private void showFeedbackPrompt()
    {
        if (PreferenceManager2.getBrowserPreferences().incrementLaunchCount()
                && !CloudConfig.isDebugMode()
                && ((feedbackDialog == null) || !feedbackDialog.isShowing()))
        {
            if (feedbackDialog == null)
                feedbackDialog = MasterSettingsFragment.createFeedbackDialog(this);
            feedbackDialog.show();
        }
    }

    /**
     * True when the current tab is flagged as a home page and does not hold an empty page.
     */
    private boolean isWebPageActive()
    {
        return ActiveWebView.isCurrentHomePage()
                && !CustomWebView.isEmptyPage(ActiveWebView.getCurrent());
    }

    /**
     * Closes the web icon database only below API 18, matching onPageLoaded, which uses it only
     * there. The socket is disconnected only while connected.
     */
    private void releaseResources()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            WebIconDatabase.getInstance().close();
        
        if (webSocket != null && webSocket.isConnected())
        {
            webSocket.disconnect();
        }
    }

    /**
     * Built in initViews; onActivityResult offers it each result after the bar.
     */
    private WebViewContextMenu contextMenu;

    /**
     * Set while a web page shows a fullscreen custom view; customViewContainer and
     * customViewCallback are set and cleared together with it.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Needs the content view set, since every lookup here reads R.layout.activity_main. The tabs
     * are cleared before the bar is created and given the tab mode.
     */
    private void initViews()
    {
        contextMenu = new WebViewContextMenu(this);
        
        dashboard = (Dashboard) findViewById(R.id.dashboard);
        TabManager.getInstance().clearTabs();

        barControl = createBarControl();
        refreshTabMode();

        fabLayout = (FloatingActionLayout) findViewById(R.id.fab_layout);
        fabLayout.setFabMaskBg(findViewById(R.id.view_fab_mask));
    }

    /**
     * Built on first call and reused; onResume passes it to the socket connector lookup.
     */
    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        
        return requestQueue;
    }

    /**
     * Returns null both when no extras were ever added and when the key is absent.
     */
    public String getExtra(String key)
    {
        return extras == null ? null : extras.get(key);
    }

    /**
     * Title of the current tab's page when that page has the given URL, else null.
     */
    public String getPageTitle(String url)
    {
        CustomWebView current = ActiveWebView.getCurrent();
        return current != null && TextUtils.equals(url, current.getUrl()) ? current.getTitle() : null;
    }

    /**
     * Captures the current web view, caches the bitmap under the hash of its URL, posts it as a
     * thumbnail and returns that key. Returns null when the view is hidden, has no URL or capture
     * gives no bitmap.
     */
    public String captureScreenshot(boolean fullScreen)
    {
        String key = null;
        CustomWebView current = ActiveWebView.getCurrent();
        if (current.getVisibility() == View.VISIBLE)
        {
            String url = current.getUrl();
            if (!TextUtils.isEmpty(url))
            {
                Bitmap pic = BitmapUtils.captureWebView(current, fullScreen);
                if (pic != null)
                {
                    key = HashUtils.hashUrl(url);
                    MercuryApplication.getImageCache2().put(key, pic);
                    BitmapUtils.postThumbnail(url, pic);
                }
            }
        }
        return key;
    }

    /**
     * Pads the dashboard top and shifts the web views down by the same value, so both sit the same
     * distance below the bar.
     */
    public void setTopPadding(int value)
    {
        dashboard.setPadding(dashboard.getPaddingLeft(), value,
                dashboard.getPaddingRight(), dashboard.getPaddingBottom());
        TabManager.getInstance().getTabContainer().setWebViewTranslationY(value);
    }

    /**
     * Only one custom view is held at a time: while one is shown, the new view is refused by
     * telling its callback at once that it is hidden.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        if (customView != null)
        {
            callback.onCustomViewHidden();
        }
        else
        {
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            customViewContainer = new FullscreenHolder(this);

            // Both -1 values are MATCH_PARENT, so the holder and the view fill the decor view.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            customViewContainer.addView(view, params);
            decor.addView(customViewContainer, params);

            customView = view;
            setWindowed(false);
            customViewCallback = callback;
        }
    }

    /**
     * Synchronized, so concurrent callers share one three-thread pool. Each call queues one
     * BitmapSaveTask with the view's current and original URLs.
     */
    public synchronized void saveThumbnail(WebView view, Bitmap thumbnail)
    {
        if (this.bitmapExecutor == null)
            this.bitmapExecutor = Executors.newFixedThreadPool(3);
        this.bitmapExecutor.submit(new BitmapSaveTask(this, view.getUrl(),
                view.getOriginalUrl(), thumbnail));
    }

    /**
     * Hides progress first, then re-syncs URL, progress and navigation state and saves the tab's
     * URL.
     */
    public void onPageLoaded(WebView view, String url)
    {
        barControl.setProgressVisible(false);
        updateUrl();
        updateProgress();
        updateNavigationButtons();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            WebIconDatabase.getInstance().retainIconForPageUrl(url);
        // Saved for every loaded view, not only the current one.
        TabManager.getInstance().saveTabUrl((CustomWebView) view);
    }

    /**
     * Ignores empty keys and values. A later value for the same key replaces the earlier one in
     * the HashMap.
     */
    public void addExtra(String key, String value)
    {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
        {
            if (extras == null)
                extras = new HashMap<String, String>();

            extras.put(key, value);
        }
    }

    /**
     * Synchronized like saveThumbnail. A null or empty MIME type queues nothing; otherwise a
     * ContentUpdateTask runs on a pool of up to five threads.
     */
    public synchronized void updateContent(final String url,
            final String mimeType, final String contentDisposition)
    {
        if (mimeType != null && mimeType.length() > 0)
        {
            if (downloadExecutor == null)
            {
                downloadExecutor = Executors.newFixedThreadPool(5);
            }
            downloadExecutor.submit(new ContentUpdateTask(this, url, mimeType,
                    contentDisposition));
        }
    }

    /**
     * Only the URL is used; the user agent, disposition, MIME type and length are not passed on.
     */
    public void onDownloadStarted(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength)
    {
        MercuryUtils.logDebug("doDownloadStart--->" + url);
        openDownloadDialog(url);

    }

    public WebViewContextMenu getContextMenu()
    {
        return contextMenu;
    }
   
    /**
     * The request code decides which usage report onActivityResult makes: 4 from the bar and 9
     * from the notification.
     */
    public void startQrScan(int requestCode)
    {
        try
        {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.setAction("com.google.zxing.client.android.SCAN");
            startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The bar's progress and URL change only when the started view is the current tab, but the tab
     * URL is saved for any view.
     */
    public void onPageStarted(WebView view, String url)
    {
        refreshToolbars(true);
        onVisibilityChanged(true);
        if (ActiveWebView.isCurrent(view))
            barControl.setProgressVisible(true);
        if (barControl.isActionModeActive())
            closeActionMode();
        if (ActiveWebView.isCurrent(view))
            barControl.setUrl(url);

        updateProgress();
        updateNavigationButtons();
        resetAddressBar();
        TabManager.getInstance().saveTabUrl((CustomWebView) view);
    }

    public void openFile(String url)
    {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                url.substring(url.lastIndexOf(".") + 1).toLowerCase(Locale.US));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        // With no known type the intent is aimed explicitly at this activity's own class.
        if (mimeType == null)
        {
            intent.setClassName(getPackageName(), getPackageName() + "." + getLocalClassName());
        }
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.main_activity_vnd_error_title)
                    .setMessage(String.format(getString(R.string.main_activity_vnd_error_message), url))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // dismiss the dialog
                        }
                    }).setCancelable(true).create().show();
        }
    }

    /**
     * In auto fullscreen the control bar hides when the keyboard shows and returns 300 ms after it
     * hides.
     */
    @Override
    protected void onKeyboardVisibilityChanged(boolean visible)
    {
        if (isAutoFullscreen())
        {
            if (visible)
            {
                barControl.setControlBarVisible(false);
            }
            else
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        barControl.setControlBarVisible(true);
                    }
                }, 300);
            }
        }
    }
    /**
     * Dialog built by showAdblockDialog; checked before building another so only one is on screen.
     */
    Dialog adblockDialog = null;

    /**
     * Posts to the UI thread, so callers on any thread may use it. While the dialog is already
     * showing, only its count text is updated.
     */
    public void showAdblockDialog(final int count)
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (adblockDialog != null && adblockDialog.isShowing())
                {
                    if (adblockTextView != null)
                    {
                        adblockTextView.setText(getString(R.string.dailog_adblock_enable_adblock, count));
                    }
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                final View dialogView = LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.dialog_adblock_enable, null);
                adblockTextView = (TextView) dialogView.findViewById(R.id.tv_content);
                adblockTextView.setText(getString(R.string.dailog_adblock_enable_adblock, count));

                final CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.ctv_remind);
                View llRemind = dialogView.findViewById(R.id.ll_remind);
                checkbox.setChecked(PreferenceManager2.getAdblockPrefs().isDialogNever());
                // Tapping the row flips the "never" checkbox and stores the new state at once;
                // only the change to checked is reported.
                llRemind.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        if (checkbox.isChecked())
                            checkbox.setChecked(false);
                        else
                        {
                            UsageEvents.reportSettingEvent(UsageEvents.choiceNever);
                            checkbox.setChecked(true);
                        }

                        PreferenceManager2.getAdblockPrefs().setDialogNever(checkbox.isChecked());
                    }
                });

                // Both buttons record that the dialog was shown; only the positive one opens the
                // plugins settings in ad mode.
                builder.setNegativeButton(R.string.application_utils_dialog_no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UsageEvents.reportSettingEvent(UsageEvents.choiceCancel);
                        PreferenceManager2.getAdblockPrefs().recordDialogShown();
                    }
                });

                builder.setPositiveButton(R.string.dailog_adblock_enable_enable, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UsageEvents.reportSettingEvent(UsageEvents.choiceOpen);
                        PreferenceManager2.getAdblockPrefs().recordDialogShown();
                        Settings.startWithExtra(MainActivity.this, R.id.header_plugins, "display_mode", "ad_mode");
                    }
                });

                builder.setView(dialogView);

                // builder.show both creates and shows the dialog; keeping it lets a later call
                // find it showing.
                adblockDialog = builder.show();

            }
        });

    }

    /**
     * Text view of the dialog now on screen, updated in place when the count changes.
     */
    TextView adblockTextView;

    /**
     * Passes the display change straight to updateToolbars with animation on.
     */
    @Override
    public void onDisplayChanged(boolean visible)
    {
        updateToolbars(visible, true);
    }

    /**
     * Reflects the layout chosen in createBarControl; onStart reports its opposite.
     */
    public boolean isSimpleBar()
    {
        return simpleBarLayout;
    }

    public void pauseAllTabs()
    {
        TabManager.getInstance().pauseAllWebViews();
    }

    /**
     * Passing true clears the bar's URL before the usual resync of toolbars, progress, navigation
     * buttons and address bar.
     */
    public void refreshNavigation(boolean zeroUrl)
    {
        if (zeroUrl)
            barControl.setUrl("");
        refreshToolbars(true);
        updateProgress();
        updateNavigationButtons();
        resetAddressBar();
    }

    /**
     * Reapplies preferences that may have changed in settings; called on every resume.
     */
    public void refreshSettings()
    {
        BrowserPreferences prefs = PreferenceManager2.getBrowserPreferences();

        String bookmarksDb = prefs.getBookmarksDatabase();
        // On the first call lastBookmarksDb is null, so nothing is reapplied here; onCreate has
        // already done that. Later calls reapply only when the value changed.
        if (lastBookmarksDb != null && !lastBookmarksDb.equals(bookmarksDb))
            applyBookmarksDatabase();
        lastBookmarksDb = bookmarksDb;

        boolean navigationPage = prefs.isNavigationPage();
        if (dashboard != null)
        {
            // Reloads the dashboard when the bookmark page setting differs from what it shows, or
            // when an empty card order and a history page are both true or both false.
            if ((navigationPage != dashboard.hasBookmarkPage())
                    || (CardFacade.isCardOrderEmpty() == dashboard.hasHistoryPage()))
            {
                dashboard.reloadPages();
            }
        }

        // lastLightOff is seeded in onCreate, so only a real change since then pauses all tabs.
        boolean lightOff = prefs.isLightOff();
        if (lightOff != lastLightOff)
        {
            pauseAllTabs();
            lastLightOff = lightOff;
        }

        refreshTabMode();
        fabLayout.refresh(false);
    }

    /**
     * Light-off state last acted on by refreshSettings.
     */
    private boolean lastLightOff;

    /**
     * Any running fade is cancelled before a new 250 ms fade starts from the far end. Example:
     * hiding halfway through a show starts a new fade from 1 to 0 at once, not from the half-way
     * alpha.
     */
    @Override
    public void onVisibilityChanged(boolean visible)
    {
        if (fabShown != visible)
        {
            if (fabAnimator != null)
            {
                fabAnimator.cancel();
            }
            if (visible)
            {
                fabAnimator = ValueAnimator.ofFloat(0.f, 1.f);
                fabAnimator.addListener(createShowListener());
                fabAnimator.addUpdateListener(createAlphaUpdateListener());

                fabAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                fabAnimator.setDuration(250);
                fabAnimator.start();
            }
            else
            {
                fabAnimator = ValueAnimator.ofFloat(1.f, 0.f);
                fabAnimator.addListener(createHideListener());
                fabAnimator.addUpdateListener(createAlphaUpdateListener());

                fabAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                fabAnimator.setDuration(250);
                fabAnimator.start();
            }

            // Recorded as soon as the fade starts, so a repeat request during the fade is ignored.
            fabShown = visible;
        }
    }

    /**
     * Read fresh from preferences on each call, so a change takes effect without restarting.
     */
    public boolean isAutoFullscreen()
    {
        return PreferenceManager2.getBrowserPreferences().isAutoFullscreen();
    }

    /**
     * Does nothing when action mode is already active. The listener is set only on Jelly Bean or
     * later, where findInPage searches async.
     */
    public void openFindInPage()
    {
        if (!barControl.isActionModeActive())
        {
            barControl.startActionMode();
            CustomWebView current = ActiveWebView.getCurrent();
            if (current != null)
            {
                current.setFindIsUpSafely(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    current.setFindListener(new WebView.FindListener()
                    {
                        @Override
                        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting)
                        {
                            // Same rule as the synchronous path: two or more matches enable
                            // previous and next.
                            boolean foundMatch = (numberOfMatches >= 2);
                            barControl.setFindEnabled(foundMatch, foundMatch);
                        }
                    });
                }
            }
        }
    }

    /**
     * Does nothing when there is no current web view.
     */
    public void clearFindMatches()
    {
        CustomWebView view = ActiveWebView.getCurrent();
        if (view != null)
        {
            view.clearMatches();
            view.dismissFindDialog();
        }
    }

    /**
     * Restores the window before removing the holder. The callback is told only after the fields
     * are cleared, so showCustomView can accept a new view from within it. Exceptions are logged.
     */
    public void hideCustomView()
    {
        if ((customView != null) && (customViewContainer != null))
        {
            setWindowed(true);
            try
            {
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(customViewContainer);

                customViewContainer = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves tabs and shuts down the player notification, page loader, downloads, search
     * notifications, usage recording and socket before finishing. System.exit then ends the
     * process.
     */
    public void exitApp()
    {
        TabManager.getInstance().saveTabs();
        ThemeSkinActivity.skinChanged = false;
        InitActivity.mAsyncTask = null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and id must match the ones the player notification was posted with, or nothing
        // is cancelled.
        notificationManager.cancel("music_status_notification", 1000);
        PageLoader.getInstance().destroy();
        DownloadManager.getInstance().pauseAll();
        SearchNotificationManager.getInstance().stopListening();
        UsageEvents.recordFlush();
        releaseResources();
        this.finish();
        System.exit(0);

    }

    /**
     * Uses request code 4, the bar's QR path in onActivityResult.
     */
    public void scanQrCode()
    {
        startQrScan(4);
    }

    /**
     * Skipped once the activity is finishing. Otherwise action mode is closed and the bar is
     * re-synced to the current tab, with the tab count passed to setThemeRes.
     */
    public void refreshState()
    {
        if (!isFinishing())
        {
            if (barControl.isActionModeActive())
                closeActionMode();
            updateUrl();
            updateProgress();
            updateNavigationButtons();
            resetAddressBar();
            barControl.setThemeRes(TabManager.getInstance().getTabCount());
        }
    }

    /**
     * Each tab event from TabManager leads to the same full refresh.
     */
    public void onTabUpdated()
    {
        refreshState();
    }

    public void onTabRestored()
    {
        refreshState();
    }

    public void onTabSwitched()
    {
        refreshState();
    }

    public void onTabClosed()
    {
        refreshState();
    }

    /**
     * Updates only the tab count, without the rest of refreshState.
     */
    public void updateTabCount()
    {
        if (!isFinishing())
        {
            barControl.setThemeRes(TabManager.getInstance().getTabCount());
        }
    }

    /**
     * The bar and the context menu get first chance at each result. Only results neither consumes
     * and that are not cancelled reach the switch; everything else goes to the file chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (!barControl.onActivityResult(requestCode, resultCode, data)
                && !contextMenu.onActivityResult(requestCode, resultCode, data)
                && (resultCode != Activity.RESULT_CANCELED))
        {
            switch (requestCode)
            {
                // Codes 5 and 7 are the search screen launched from the bar and from the
                // notification; both load the "search:result" extra.
                case 5:
                case 7:
                    UsageEvents.reportOmniOrWidgetSearch(requestCode);
                    TabManager.getInstance().loadUrlInCurrentTab(data.getStringExtra("search:result"));
                    break;
                // Codes 6 and 8 are voice searches; the first recognized phrase, if any, is
                // loaded.
                case 6:
                case 8:
                    if (data != null)
                    {
                        List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (results != null && results.size() > 0)
                        {
                            UsageEvents.reportAddressVoiceOrWidget(requestCode);
                            TabManager.getInstance().loadUrlInCurrentTab(results.get(0));
                        }
                    }
                    break;
                // Code 0 is the bookmarks screen. EXTRA_ID_NEW_TAB hides the current tab before
                // the bookmark URL loads.
                case 0:
                    if (data != null)
                    {
                        Bundle extras = data.getExtras();
                        if (extras != null)
                        {
                            if (extras.getBoolean("EXTRA_ID_NEW_TAB"))
                                TabManager.getInstance().setCurrentTabVisible(false);

                            UsageEvents.reportBookmarkOpen();
                            TabManager.getInstance().loadUrlInCurrentTab(extras.getString("EXTRA_ID_URL"));
                        }
                    }
                    break;
                case 2:
                    deliverFileChooserResult(requestCode, resultCode, data);
                    break;
                // Codes 4 and 9 are QR scans. The text is copied to the clipboard and shown in
                // QRScanDetailActivity, and only for RESULT_OK with a SCAN_RESULT extra.
                case 4:
                case 9:
                    if ((resultCode == Activity.RESULT_OK) && (data != null)
                            && data.hasExtra("SCAN_RESULT"))
                    {
                        UsageEvents.reportWidgetOrAddressQr(requestCode);
                        String result = data.getStringExtra("SCAN_RESULT");
                        MercuryUtils.copyTextToClipboard(this, result);
                        Intent intent = new Intent();
                        intent.setClass(this, QRScanDetailActivity.class);
                        intent.putExtra("result", result);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
        else
        {
            // Cancelled and consumed results also land here, so a pending file chooser callback is
            // answered even when the pick is cancelled.
            deliverFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        barControl.setMenuVisible(true);
        super.onConfigurationChanged(newConfig);
        // Orientation values other than portrait or landscape leave the dashboard and FAB menu
        // untouched.
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                || (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE))
        {
            if (dashboard != null)
            {
                dashboard.applyBackground();
            }

            if (fabLayout != null)
            {
                // True in landscape, so the FAB menu switches its expand direction with the
                // orientation.
                fabLayout.setActionMenuExpandOrientation(
                        newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * The order matters: feature and theme flags are set before super.onCreate, the layout before
     * initViews, and the views before the launch intent opens tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        onFeatureChanged("feature_keyboard_change");

        setIsOnTheme(false);
        setOnActionBar(false);
        super.onCreate(savedInstanceState);
        // Published before the layout is set, so code reading instance during setup sees this
        // activity.
        instance = this;
        setContentView(R.layout.activity_main);
        TabManager.getInstance().attachActivity(this);
        initViews();
        ThemeHelper.refreshMainActivity(this);
        applyBookmarksDatabase();
        checkDataCleanup();
        // Runs after initViews and the bookmarks setup, so opened or restored tabs find the bar
        // and storage ready.
        handleLaunchIntent(savedInstanceState);
        this.webSocket = new WebSocketConnection();
        CloudApi.ensureDeviceRegistered();
        ProviderChangeHandler.handleUriChange(this, ReadingListDatabaseHelper.READINGLIST_URI);
        SyncManager.getInstance(this).resetToken();
        BookmarkDao.init(getContentResolver());
        DownloadManager.getInstance().resumeTasks(this, new Handler());
        SearchNotificationManager.getInstance().startListening();
        // Notification actions in the launch intent are handled after the tabs are set up.
        handleSpecialIntent(getIntent());
        isAssistIntent(getIntent());
        showFeedbackPrompt();
        // Seeds the value refreshSettings compares with, so the first resume does not pause the
        // tabs.
        lastLightOff = PreferenceManager2.getBrowserPreferences().isLightOff();
        initFabActions();

        // Ad block rules are reloaded in the background only when ad blocking is enabled.
        if (PreferenceManager2.getBrowserPreferences().isAdblockEnabled())
        {
            AdBlockManager.getInstance().reloadInBackground();
        }
    }

    /**
     * An empty label is ignored; any other label is loaded in the current tab.
     */
    public void onEvent(Label msg)
    {
        String url = msg.getLabel();
        if (!TextUtils.isEmpty(url))
        {
            TabManager.getInstance().loadUrlInCurrentTab(url);
        }
    }

    /**
     * The event's count holds the id of the bar control pressed; ids not listed do nothing.
     */
    public void onEvent(Count mesCount)
    {
        switch (mesCount.getCount())
        {
            case R.id.control_close_tab:
                TabManager.getInstance().reloadCurrentTab();
                break;
            case R.id.control_stop:
                if (ActiveWebView.isCurrentBusy())
                    ActiveWebView.stopLoading();
                break;
            case R.id.control_overflow:
                if (!ActiveWebView.isWebPageShown())
                    MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
                else
                    barControl.showOverflowMenu();
                break;
            case R.id.control_display_search:
                openSearch(null, true);
                break;
            case R.id.control_voice_search:
                UsageEvents.reportVoice();
                openVoiceSearch();
                break;
            case R.id.control_qr_code:
                UsageEvents.reportQrCode();
                scanQrCode();
                break;
            case R.id.control_refresh:
                UsageEvents.reportRefresh();
                refreshPage();
                break;
            case R.id.control_backward:
                handleGoBack();
                break;
            case R.id.control_forward:
                handleGoForward();
                break;
            case R.id.control_bookmark:
                openBookmarks();
                break;
            case R.id.control_tab:
                // The page is captured into the image cache before the tab switcher opens.
                captureScreenshot(true);
                startActivity(new Intent(this, FlipTabsActivity.class));
                break;
            case R.id.control_plugin:
                barControl.showPluginMenu();
                break;
            case R.id.control_menu:
                barControl.showFunctionMenu();
                break;
            // False steps to the previous match, true to the next.
            case R.id.action_find_prev:
                ActiveWebView.findNext(false);
                break;
            case R.id.action_find_next:
                ActiveWebView.findNext(true);
                break;
            default:
                break;
        }
    }

    /**
     * Each change in the find box arrives here as a name and reruns the search.
     */
    public void onEvent(NameHolder nameStr)
    {
        findInPage(nameStr.getName());
    }

    /**
     * Maps the gesture to the action set in preferences and runs it. Edge swipes use one setting:
     * back and forward history, or else tab switching. Every gesture except a single tap is
     * reported.
     */
    public void onEvent(GestureHolder gestureHolder)
    {
        BrowserPreferences prefs = PreferenceManager2.getBrowserPreferences();
        GestureType gesture = gestureHolder.getGesture();
        GestureAction action = GestureAction.NONE;

        switch (gesture)
        {
            case TWO_POINT_TOP_TAP:
                action = prefs.getTapOnTopGesture();
                break;
            case TWO_POINT_BOTTOM_TAP:
                action = prefs.getTwoFingersTapBottomAction();
                break;
            case TWO_POINT_LEFT_SWIPE:
                action = prefs.getSwipeLeftGesture();
                break;
            case TWO_POINT_RIGHT_SWIPE:
                action = prefs.getSwipeRightGesture();
                break;
            case TWO_POINT_UP_SWIPE:
                action = prefs.getSwipeUpGesture();
                break;
            case TWO_POINT_DOWN_SWIPE:
                action = prefs.getSwipeDownGesture();
                break;
            case THREE_POINT_TAP:
                action = prefs.getThreeFingersTapAction();
                break;
            case LEFT_EDGE_SWIPE:
                action = prefs.getEdgeSwipeAction() == com.bravavo.mercury.model.gesture.GestureType.BACK_FORWARD ?
                        GestureAction.GO_BACK : GestureAction.PREV_TAB;
                break;
            case RIGHT_EDGE_SWIPE:
                action = prefs.getEdgeSwipeAction() == com.bravavo.mercury.model.gesture.GestureType.BACK_FORWARD ?
                        GestureAction.GO_FORWARD : GestureAction.NEXT_TAB;
                break;
            default:
                break;
        }

        handleGestureAction(action);

        if (gesture != GestureType.SINGLE_TAP)
        {
            UsageEvents.reportModuleClick(gesture);
            UsageEvents.recordPageNavigation();
        }
    }


    /**
     * With the "DEFAULT" setting the volume keys keep their system behaviour. Otherwise each key
     * runs one of tab switching, scrolling, history or zoom, and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        String action = PreferenceManager2.getBrowserPreferences().getVolumeKeysBehaviour();
        if (action.equals("DEFAULT"))
            return super.onKeyDown(keyCode, event);

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action.equals("SWITCH_TABS"))
                    TabManager.getInstance().showNextTab();
                else if (action.equals("SCROLL"))
                    ActiveWebView.pageUp(false);
                else if (action.equals("HISTORY"))
                    ActiveWebView.goBack();
                else
                    ActiveWebView.zoomOut();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action.equals("SWITCH_TABS"))
                    TabManager.getInstance().showPreviousTab();
                else if (action.equals("SCROLL"))
                    ActiveWebView.pageDown(false);
                else if (action.equals("HISTORY"))
                    ActiveWebView.goForward();
                else
                    ActiveWebView.zoomIn();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the volume key so the system volume does not also change.
        return true;
    }

    /**
     * Back closes, in order, the custom view, action mode, the menu and the FAB menu; only when
     * none is open does it navigate back.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null)
                {
                    hideCustomView();
                }
                else if (barControl.isActionModeActive())
                {
                    closeActionMode();
                }
                else if (barControl.isMenuShown())
                {
                    barControl.setMenuVisible(true);
                }
                else if (fabLayout.isMenuExpanded())
                {
                    fabLayout.collapseMenu();
                }
                else
                {
                    handleGoBack();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The key-up is consumed under the same condition as in onKeyDown, so both halves
                // of a press are handled alike.
                if (PreferenceManager2.getBrowserPreferences().getVolumeKeysBehaviour().equals("DEFAULT"))
                    return super.onKeyUp(keyCode, event);
                return true;
            case KeyEvent.KEYCODE_MENU:
                barControl.showFunctionMenu();
                updateToolbars(true, false);
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                openFindInPage();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Replaces the stored intent so getIntent returns the newest one. Assist intents are dropped,
     * and notification actions stop further handling. Web searches and data URIs then open in new
     * tabs.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isAssistIntent(intent))
        {
            return;
        }
        if (handleSpecialIntent(intent))
            return;
        // A web search with an empty query opens nothing.
        if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query))
                TabManager.getInstance().addTab(query, true);
        }
        else if (intent.getData() != null)
        {
            UsageEvents.reportNotificationSource(intent.getAction());
            TabManager.getInstance().addTab(intent.getDataString(), true);
        }
    }

    @Override
    protected void onPause()
    {
        ActiveWebView.resumeCurrent();
        ToastManager.getInstance().removeToastsFor(this);
        app.leap.Tracker.onActivityStopped(this);
        super.onPause();
        // Unregistered here and registered in onResume, so bus events reach the onEvent methods
        // only while the activity is in the foreground.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        MercuryApplication.getInstance().getPicasso().pauseTag((Object) "tag:speeddial");
    }

    @Override
    protected void onResume()
    {
        ActiveWebView.pauseCurrent();

         // The socket is reconnected through a fresh connector URL only when it is down and the
         // user is logged in; otherwise only a log line is written.
         if ( (this.webSocket != null ) && !this.webSocket.isConnected()
                 && CloudApi.isLoggedIn())
         {
        	 MercuryUtils.logDebug("===== mWebSocket disconnected ===== ");
        	 SyncUtils.fetchConnectorUrl(this, getRequestQueue(), this.webSocket);        	
         }
         else
         {
        	 MercuryUtils.logDebug("===== mWebSocket still connecting ===== ");
         }

        app.leap.Tracker.onActivityStarted(this);
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().register(this);
        MercuryApplication.getInstance().getPicasso().resumeTag("tag:speeddial");
        barControl.clearUrlInput();
        registerCrashReporting();
        // Runs last in onResume, after the bar input is cleared, so preference changes made in
        // other screens apply on return.
        refreshSettings();
    }

    /**
     * Writes the URL that handleLaunchIntent checks when deciding whether to restore the last
     * page.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("EXTRA_SAVED_URL", ActiveWebView.getUrl());
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts a Flurry session and reports dataset counts and bar layout on each start; onStop ends
     * the session.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this, BrowserConfig.searchEngineKey);
        UsageEvents.reportDatasetCounts(this);
        UsageEvents.recordPreferenceChange(!isSimpleBar());
    }

    /**
     * Reports the tab count on each stop before ending the session.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        UsageEvents.reportTabCount(TabManager.getInstance().getTabCount());
        FlurryAgent.onEndSession(this);
    }
}
