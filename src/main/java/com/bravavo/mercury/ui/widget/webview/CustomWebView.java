/*
 * Extends WebView with browser-wide preferences, placeholder-page masking and tab bookkeeping.
 * Each constructor resets the loading state and then applies settings. On the first construction
 * in the process, it also looks up version-dependent methods by reflection into static fields,
 * which the plugin step of the settings then uses. getUrl and getTitle hide the local
 * empty-dashboard page and marked javascript: pages, substituting the last real URL passed to
 * loadUrl; getStoreUrl exposes the raw address. Loading flag and progress are stored fields set by
 * callers, and URL, icon and loading changes go to an optional TabDataChangeListener.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.MercuryUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings({"deprecation", "unused", "LocalCanBeFinal"})
public class CustomWebView extends WebView {

    // Set after the first lookup attempt, whether it succeeded or not, so later instances reuse
    // the static handles. A handle stays null when its lookup failed, and the method that invokes
    // it then returns without doing anything.
    private static boolean methodsLoaded = false;
    private static Method onPauseMethod = null;
    private static Method onResumeMethod = null;
    private static Method setFindIsUpMethod = null;
    private static Method notifyFindDialogDismissedMethod = null;
    private static Method setPluginsEnabledMethod = null;
    private static Method setPluginStateMethod = null;

    // Checks the raw address through getStoreUrl, since getUrl would already have replaced the
    // placeholder. A null view is not empty.
    public static boolean isEmptyPage(CustomWebView webView) {
        if (webView == null) return false;
        return isEmptyPageUrl(webView.getStoreUrl());
    }

    public static boolean isEmptyDashboardUrl(String url) {
        return "file:///android_asset/dashboard/mercury_empty_dashboard.html".equals(url);
    }

    // Unlike isEmptyDashboardUrl, this ignores case and also treats null, empty and marked
    // javascript: URLs as empty.
    public static boolean isEmptyPageUrl(String url) {
        return "file:///android_asset/dashboard/mercury_empty_dashboard.html".equalsIgnoreCase(url)
                || isBlankUrl(url);
    }

    private static boolean isBlankUrl(String url) {
        // TextUtils.isEmpty covers null, so contains is never called on null. A javascript: URL
        // counts as blank only when it also contains one of the two markers.
        return (TextUtils.isEmpty(url)) || (url.contains("javascript:") && url.contains("ils_night_css"))
                || (url.contains("javascript:") && url.contains("linkified"));
    }

    // Mirrors of the clients passed to the overridden setters, returned by the overridden getters
    // instead of querying WebView.
    private WebViewClient customWebViewClient;

    private WebChromeClient chromeClient;

    private TabDataChangeListener tabDataChangeListener;

    // The last non-empty URL passed to loadUrl. It stays null until one is loaded.
    private String loadedUrl;

    // Returned by getProgress in place of WebView's own value. Progress 100 with loading false is
    // the idle state set by the constructors and resetProgress.
    private int progress;

    private boolean loading;

    private boolean homePage = false;

    private boolean tabCloseableOnBar;

    private boolean webViewDisplay = false;

    public CustomWebView(final Context context) {
        super(context);
        loading = false;
        progress = 100;
        tabCloseableOnBar = false;
        // Must run before applySettings, whose applyPluginState needs the plugin method handles.
        loadReflectiveMethods();
        applySettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = false;
        progress = 100;
        tabCloseableOnBar = false;
        loadReflectiveMethods();
        applySettings();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loading = false;
        progress = 100;
        tabCloseableOnBar = false;
        loadReflectiveMethods();
        applySettings();
    }

    /**
     * Looks up the hidden or version-dependent WebView and WebSettings methods once per process.
     */
    private void loadReflectiveMethods() {
        if (!methodsLoaded) {
            try {
                // onPause and onResume are looked up as a pair; a failure on either leaves both
                // null.
                onPauseMethod = WebView.class.getMethod("onPause");
                onResumeMethod = WebView.class.getMethod("onResume");
            } catch (final SecurityException e) {
                MercuryUtils.logDebug("loadMethods(): " + e.getMessage());
                onPauseMethod = null;
                onResumeMethod = null;
            } catch (final NoSuchMethodException e) {
                MercuryUtils.logDebug("loadMethods(): " + e.getMessage());
                onPauseMethod = null;
                onResumeMethod = null;
            }

            try {
                setFindIsUpMethod = WebView.class.getMethod("setFindIsUp", boolean.class);
                notifyFindDialogDismissedMethod = WebView.class.getMethod("notifyFindDialogDismissed");
            } catch (SecurityException e) {
                MercuryUtils.logDebug("loadMethods(): " + e.getMessage());
                setFindIsUpMethod = null;
                notifyFindDialogDismissedMethod = null;
            } catch (NoSuchMethodException e) {
                MercuryUtils.logDebug("loadMethods(): " + e.getMessage());
                setFindIsUpMethod = null;
                notifyFindDialogDismissedMethod = null;
            }

            try {
                // Any lookup failure leaves this handle null, which also makes applyPluginState
                // skip setPluginState.
                setPluginsEnabledMethod = WebSettings.class.getMethod("setPluginsEnabled", boolean.class);
            } catch (NoSuchMethodException e) {
                MercuryUtils.logDebug("NoSuchMethodException");
                setPluginsEnabledMethod = null;
            } catch (Exception e) {
                setPluginsEnabledMethod = null;
                e.printStackTrace();
            }

            try {
                setPluginStateMethod = WebSettings.class.getMethod("setPluginState", WebSettings.PluginState.class);
            } catch (Exception e) {
                e.printStackTrace();
                setPluginStateMethod = null;
            }
            methodsLoaded = true;
        }
    }


    public void notifyIconChanged(String url, Bitmap bitmap) {
        if (tabDataChangeListener != null) {
            tabDataChangeListener.onPageStarted(this, url, bitmap);
        }
    }

    public void notifyStateChanged(boolean loaded)
    {
        if (this.tabDataChangeListener != null)
            this.tabDataChangeListener.onLoadingStateChanged(this, loaded);
    }

    public boolean isWebViewDisplay() {
        return webViewDisplay;
    }

    public boolean isEmptyDashboardTitle(String title) {
        // A null or empty title is never treated as the dashboard.
        boolean bool = (!TextUtils.isEmpty(title)) && (title.contains("mercury_empty_dashboard"));
        return bool;
    }

    // Does nothing when the method was not found. Invocation failures are logged, not rethrown.
    public void setFindIsUpSafely(boolean value) {
        if (setFindIsUpMethod == null) {
            return;
        }
        try {
            setFindIsUpMethod.invoke(this, value);
        } catch (IllegalArgumentException e) {
            MercuryUtils.logDebug("doSetFindIsUp(): " + e.getMessage());
        } catch (IllegalAccessException e) {
            MercuryUtils.logDebug("doSetFindIsUp(): " + e.getMessage());
        } catch (InvocationTargetException e) {
            MercuryUtils.logDebug("doSetFindIsUp(): " + e.getMessage());
        }
    }

    public boolean isHomePage() {
        return homePage;
    }

    @TargetApi(12)
    public void applySettings() {
        final WebSettings settings = getSettings();


        // Night mode is paired with an opaque dark grey background, and day mode with opaque
        // white.
        if (PreferenceManager2.getBrowserPreferences().isDayNightMode()) {
            MercuryUtils.enableNightMode(this);
            CustomWebView.this.setBackgroundColor(0xff333333);
        } else {
            MercuryUtils.disableNightMode(this);
            CustomWebView.this.setBackgroundColor(0xffffffff);
        }

        settings.setJavaScriptEnabled(true);
        // Image loading and the layout algorithm set here are provisional: the text-size block and
        // the last line below overwrite them.
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        if(Build.VERSION.SDK_INT < 19){
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        settings.setUserAgentString(PreferenceManager2.getBrowserPreferences().getUserAgent());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Form data is saved only when both the form-data and the password preferences are on.
        // setSavePassword is applied only below API 18.
        settings.setSaveFormData(PreferenceManager2.getBrowserPreferences().isRememberFormDataEnabled()
                && PreferenceManager2.getBrowserPreferences().isRememberPasswordsEnabled());
        if (Build.VERSION.SDK_INT < 18) {
            settings.setSavePassword(PreferenceManager2.getBrowserPreferences().isRememberFormDataEnabled()
                    && PreferenceManager2.getBrowserPreferences().isRememberPasswordsEnabled());
        }


        settings.setAppCacheEnabled(!PreferenceManager2.getBrowserPreferences().isCacheDisabled());


        // When cookies are disabled, pending cookies are synced once before syncing stops.
        // CookieSyncManager.getInstance requires createInstance to have been called earlier in the
        // process.
        if (!PreferenceManager2.getBrowserPreferences().isCookiesEnabled()) {
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        } else {
            CookieSyncManager.getInstance().startSync();
        }

        applyPluginState();

        settings.setGeolocationEnabled(PreferenceManager2.getBrowserPreferences().isGeoLocation());

        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());


        this.setLongClickable(true);
        this.setScrollbarFadingEnabled(true);
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        this.setDrawingCacheEnabled(true);


        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        if(Build.VERSION.SDK_INT < 18) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        settings.setBlockNetworkImage(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);


        // Up to Honeycomb, the private zoom controller is swapped for one with hidden controls.
        // Later versions hide the controls through setDisplayZoomControls.
        if(Build.VERSION.SDK_INT <=  Build.VERSION_CODES.HONEYCOMB) {
            setZoomControlGone(this);
        }else {
            settings.setDisplayZoomControls(false);
        }

        if(Build.VERSION.SDK_INT < 14) {
            // The text-size preference indexes both five-entry tables, so it must be 0 to 4. For
            // example, 3 selects LARGER below API 14 and 150 percent text zoom otherwise.
            WebSettings.TextSize[] textSizes = {
                    WebSettings.TextSize.SMALLEST, WebSettings.TextSize.SMALLER,
                    WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER,
                    WebSettings.TextSize.LARGEST
            };
            settings.setTextSize(textSizes[PreferenceManager2.getBrowserPreferences().getTextSize()]);
        }else{
            int[] textSizes = { 50, 75, 100, 150, 200 };

            // Indices 0 and 1 (50 and 75 percent) use NORMAL layout. Larger sizes pick the layout
            // by API level, replacing the choice made above.
            if (PreferenceManager2.getBrowserPreferences().getTextSize() < 2) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }else{
                if(Build.VERSION.SDK_INT <19) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                }else{
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                }
            }

            settings.setTextZoom(textSizes[PreferenceManager2.getBrowserPreferences().getTextSize()]);
        }

        // Has the final say on automatic image loading, replacing the true set earlier.
        settings.setLoadsImagesAutomatically(!PreferenceManager2.getBrowserPreferences().isNoImage());
    }

    public void applyPluginState() {

        // Without setPluginsEnabled the whole method returns, so setPluginState is not applied
        // either.
        if (setPluginsEnabledMethod == null) return;

        final WebSettings settings = getSettings();
        boolean pluginsEnabled = PreferenceManager2.getBrowserPreferences().isPluginsEnabled();

        try {
            // Failures here are printed and do not stop the setPluginState step below.
            setPluginsEnabledMethod.setAccessible(true);
            setPluginsEnabledMethod.invoke(settings, pluginsEnabled);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < 18) {
            if (pluginsEnabled) {
                settings.setPluginState(WebSettings.PluginState.ON);
            } else {
                settings.setPluginState(WebSettings.PluginState.OFF);
            }
        } else {
            // setPluginState is no longer public from API 18 on, so it is called reflectively
            if (setPluginStateMethod != null) {
                setPluginStateMethod.setAccessible(true);
                try {
                    if (pluginsEnabled) {
                        setPluginStateMethod.invoke(settings, WebSettings.PluginState.ON);
                    } else {
                        setPluginStateMethod.invoke(settings, WebSettings.PluginState.OFF);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyUrlChanged(String url) {
        if (tabDataChangeListener != null) {
            tabDataChangeListener.onUrlChanged(this, url);
        }
    }

    public void markLoading() {
        this.loading = true;
    }

    // Returns to the idle state: full progress and not loading.
    public void resetProgress() {
        this.progress = 100;
        this.loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public WebViewClient getCustomWebViewClient() {
        return customWebViewClient;
    }

    public String getLoadedUrl() {
        return loadedUrl;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    // Raw address from WebView, without the placeholder substitution that getUrl does.
    public String getStoreUrl() {
        return super.getUrl();
    }

    public boolean getTabCloseableOnBar() {
        return tabCloseableOnBar;
    }

    @Override
    public String getTitle() {
        String title = super.getTitle();

        // A title containing the dashboard marker is reported as an empty string.
        if (isEmptyDashboardTitle(title)) {
            title = "";
        }

        return title;
    }

    @Override
    public String getUrl() {

        String url = super.getUrl();

        // On a placeholder page, returns the last real URL from loadUrl. If none was recorded, it
        // returns an empty string, because isEmptyPageUrl(null) is true.
        if (isEmptyPageUrl(url)) {
            if (isEmptyPageUrl(loadedUrl)) {
                url = "";
            } else {
                url = loadedUrl;
            }
        }
        return url;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return customWebViewClient;
    }

    public void pauseWebView() {

        // Same pattern as the find helpers: a missing method means nothing happens, and invocation
        // failures are only logged.
        if (onPauseMethod == null) {
            return;
        }

        try {
            onPauseMethod.invoke(this);
        } catch (final IllegalArgumentException e) {
            MercuryUtils.logDebug("doOnPause(): " + e.getMessage());
        } catch (final IllegalAccessException e) {
            MercuryUtils.logDebug("doOnPause(): " + e.getMessage());
        } catch (final InvocationTargetException e) {
            MercuryUtils.logDebug("doOnPause(): " + e.getMessage());
        }
    }

    public void resumeWebView() {
        if (onResumeMethod == null) {
            return;
        }

        try {
            onResumeMethod.invoke(this);
        } catch (final IllegalArgumentException e) {
            MercuryUtils.logDebug("doOnResume(): " + e.getMessage());
        } catch (final IllegalAccessException e) {
            MercuryUtils.logDebug("doOnResume(): " + e.getMessage());
        } catch (final InvocationTargetException e) {
            MercuryUtils.logDebug("doOnResume(): " + e.getMessage());
        }
    }

    public void dismissFindDialog() {
        if (notifyFindDialogDismissedMethod == null) {
            return;
        }

        try {
            notifyFindDialogDismissedMethod.invoke(this);
        } catch (IllegalArgumentException e) {
            MercuryUtils.logDebug("doNotifyFindDialogDismissed(): " + e.getMessage());
        } catch (IllegalAccessException e) {
            MercuryUtils.logDebug("doNotifyFindDialogDismissed(): " + e.getMessage());
        } catch (InvocationTargetException e) {
            MercuryUtils.logDebug("doNotifyFindDialogDismissed(): " + e.getMessage());
        }
    }

    @Override
    public void loadUrl(String url) {

        // Placeholder and marked javascript: loads still reach WebView but leave loadedUrl
        // unchanged, so getUrl keeps reporting the last real page.
        if (!isEmptyPageUrl(url)) {
            loadedUrl = url;
        }

        super.loadUrl(url);
    }

    public void setHomePage(boolean value) {
        homePage = value;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTabBarDataChangeListener(TabDataChangeListener listener) {
        tabDataChangeListener = listener;
    }

    public void setTabCloseableOnBar(boolean value) {
        tabCloseableOnBar = value;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        chromeClient = client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);

        customWebViewClient = client;
    }

    public void setWebViewDisplay(boolean value) {
        webViewDisplay = value;
    }

    /**
     * Replaces the WebView's private zoom buttons controller with one whose controls are hidden.
     */
    public void setZoomControlGone(View view) {
        Class classType;
        Field field;

        try {
            classType = WebView.class;
            // The view argument is both the new controller's owner and the object whose private
            // field is replaced, so it must be a WebView. Failures are printed and leave the
            // existing controller in place.
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view,mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
