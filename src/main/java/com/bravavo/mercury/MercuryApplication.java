/*
 * Application subclass that builds the process-wide state in onCreate. It stores static handles to
 * itself and its context, starts a looper thread whose handler caches bitmaps, and runs
 * first-launch and flag-driven startup tasks. It then sets up the download queue, image loader,
 * theme, WebView cookies and a series of singleton managers. Other code reaches this state through
 * the static getters: getAppContext and getInstance return null until onCreate sets them.
 * onTrimMemory clears the shared image cache, and the WFM service is started and stopped with a
 * single intent built in onCreate.
 */
package com.bravavo.mercury;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;

import com.android.volley.VolleyLog;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.flurry.android.FlurryAgent;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.download.DownloadConfigBuilder;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.download.QueueOrder;
import com.bravavo.mercury.external.jangod.lib.tag.ResColorTag;
import com.bravavo.mercury.external.jangod.lib.tag.ResStrTag;
import com.bravavo.mercury.external.jangod.lib.tag.UUIDTag;
import com.bravavo.mercury.external.wfm.serv.TempCacheFilter;
import com.bravavo.mercury.external.wfm.service.WFMService;
import com.bravavo.mercury.external.wfm.util.CopyUtil;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.utils.AppSettings;
import com.bravavo.mercury.utils.BrowserConfig;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.icon.SpeedDialManager;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.Marker;
import com.bravavo.mercury.utils.filecategory.MediaScanner;
import com.bravavo.mercury.utils.db.PageLoader;
import com.bravavo.mercury.utils.search.QuickSearchManager;
import com.bravavo.mercury.utils.cloud.CloudConfig;
import com.bravavo.mercury.utils.cloud.FriendShareClient;
import com.bravavo.mercury.notification.SearchNotificationManager;
import com.solnodex.CardFacade;
import com.bralerel.AdBlockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.asfun.jangod.lib.TagLibrary;

public class MercuryApplication extends MercuryBaseApplication implements Marker {
    private static MercuryApplication instance;
    private static Context appContext;
    private static MessageLooperThread handlerThread;
    private Intent wfmServiceIntent;
    /**
     * Written through the synchronized setter; callers read whichever activity was registered
     * last, which may be null.
     */
    private Activity currentActivity = null;
    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode;

    /**
     * Needs onCreate to have run, because getAppContext is null before then.
     */
    public static void clearDatabase(String str) {
        getAppContext().deleteDatabase(str);
    }

    private void createFolder(String str) {
        // The path is the downloads dir plus a localized name, so the folder names follow the
        // device language at the time they are created.
        File file = new File(MercuryStorage.getDownloadsDir() + "/" + str);
        // This is also true when a plain file already has that name; mkdirs then returns false and
        // no folder is made.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ImageCache getImageCache2() {
        return getInstance().getImageCache();
    }

    /**
     * The handler is assigned inside the looper thread's run, so this returns null if called
     * before that thread has begun running.
     */
    public static Handler getHandler() {
        return handlerThread.handler;
    }

    public static MercuryApplication getInstance() {
        return instance;
    }

    private void initRequestQueue() {
        // Downloads are taken first-in-first-out by a pool of three threads at priority 5.
        DownloadConfigBuilder configBuilder = new DownloadConfigBuilder(appContext)
                .setQueueOrder(QueueOrder.FIFO).setPoolSize(3)
                .setThreadPriority(5);
        DownloadManager.getInstance().init(configBuilder.build());
    }

    private void initImageLoader() {
        File cacheDir = MercuryStorage.getGalleryCacheDir();
        // Without a gallery cache dir the ImageLoader singleton is never initialised.
        if (cacheDir != null) {
            // Disk entries expire after 86400 seconds (one day), and the cache is capped at
            // 52428800 bytes (50 MB) and 100 files.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .diskCache(new LimitedAgeDiskCache(cacheDir, 86400L))
                    .diskCacheSize(52428800).diskCacheFileCount(100)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * Night mode is settled first. Each flag block resets its own flag after its work, so it runs
     * once for each time the flag is set.
     */
    private void initStartupTasks() {
        applyNightModeSchedule();

        if (MercuryUtils.isSettingOneEnabled()) {
            initPreferences();
            initSpeedDials();
            createDefaultFolders();
            initDefaultSetting();
            MercuryUtils.resetSettingOne();
        }

        if (MercuryUtils.isSettingTwoEnabled()) {
            skipStartup();
            MercuryUtils.resetSettingTwo();
        }

        if (MercuryUtils.isSettingThreeEnabled()) {
            restoreSpeedDials();
            MercuryUtils.resetSettingThree();
        }

        // copy asset file to local
        if (!PreferenceManager2.getAppDirPrefs().getInitialAppDir().equals("1")) {
            new AssetCopyThread(this).start();
        }

        registerTemplateTags();
        registerCacheTemps();

        initThirdPartyServices();

        MediaScanner.getInstance().init(this);
    }

    /**
     * Times are "HH:mm" strings compared as text, which matches clock order because both parts are
     * zero-padded. For a start of 22:00 and an end of 06:00 the window wraps past midnight: 23:30
     * matches the first clause, 05:10 matches the second, and 12:00 matches neither. Outside the
     * window, the night mode value is set back to the stored backup.
     */
    private void applyNightModeSchedule() {
        BrowserPreferences browserPreferences = PreferenceManager2.getBrowserPreferences();
        if (browserPreferences.isAutoNightMode(false)) {
            String startTime = browserPreferences.getStartTime();
            String endTime = browserPreferences.getEndTime();
            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps the digits ASCII, so the text comparison against the stored times
            // holds.
            String timeSpecial = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            boolean result;
            // Same-day window: the start is inclusive and the end exclusive, so 08:00–18:00
            // matches from 08:00 through 17:59.
            if (startTime.compareTo(endTime) <= 0) {
                result = startTime.compareTo(timeSpecial) <= 0
                        && timeSpecial.compareTo(endTime) < 0;
            } else {
                result = (startTime.compareTo(timeSpecial) <= 0
                        && timeSpecial.compareTo("23:59") < 0)
                        || ("00:00".compareTo(timeSpecial) <= 0
                        && timeSpecial.compareTo(endTime) < 0);
            }

            if (result) {
                browserPreferences.setDayNightMode(true);
            } else {
                browserPreferences.setDayNightMode(browserPreferences.isDayNightModeBackup());
            }
        }
    }

    private void initPreferences() {
        BookmarkManager.getInstance().pauseBriefly();
    }

    /**
     * Locale.toString gives values such as "en_US" or "zh_CN", and contains picks the preset list.
     * Any other language produces no items, so nothing is appended. Each name array is indexed in
     * parallel with its URL array, so the URL array must be at least as long.
     */
    private void initSpeedDials() {
        String preLang = Locale.getDefault().toString();

        List<SpeedDialItem> items = new ArrayList<SpeedDialItem>();
        if (preLang.contains("en") || preLang.contains("ja") || preLang.contains("de") || preLang.contains("fr")) {
            for (int i = 0; i < BrowserConfig.presetNames.length; i++) {
                items.add(new SpeedDialItem(BrowserConfig.presetNames[i], BrowserConfig.presetUrls[i]));
            }
        } else if (preLang.contains("zh")) {
            for (int i = 0; i < BrowserConfig.presetTitles.length; i++) {
                items.add(new SpeedDialItem(BrowserConfig.presetTitles[i], BrowserConfig.recommendedUrls[i]));
            }
        }

        if (items.size() > 0) {
            SpeedDialManager.appendItems(this, items, false);
        }
    }

    private void restoreSpeedDials() {
        SpeedDialManager.reloadFromPrefs(this, false);
    }

    private void createDefaultFolders() {
        createFolder(getString(R.string.main_activity_default_folder_applications));
        createFolder(getString(R.string.main_activity_default_folder_documents));
        createFolder(getString(R.string.main_activity_default_folder_movies));
        createFolder(getString(R.string.main_activity_default_folder_sounds));
        createFolder(getString(R.string.main_activity_default_folder_pictures));
    }

    private void skipStartup() {
    }

    private void initDefaultSetting() {
        PreferenceManager2.getBrowserPreferences().setUserAgent(
                BrowserConfig.getDefaultUserAgent(getAppContext())
        );
    }

    /**
     * Called from AssetCopyThread on a background thread; it copies the asset
     * maserver/maserver.zip to AppSettings.rootDir.
     */
    final void copyMaserverAssets() {
        CopyUtil copyUtil = new CopyUtil(getApplicationContext());
        copyUtil.assetsCopy("maserver/maserver.zip", AppSettings.rootDir);
    }

    /**
     * TagLibrary is a static registry, so templates rendered after this point can use these three
     * tags.
     */
    private void registerTemplateTags() {
        TagLibrary.addTag(new ResStrTag());
        TagLibrary.addTag(new ResColorTag());
        TagLibrary.addTag(new UUIDTag());
    }

    private void registerCacheTemps() {
        // Registers the three error page names with TempCacheFilter.
        TempCacheFilter.addCacheTemps("403.html",
                "404.html",
                "503.html");
    }

    private void initThirdPartyServices() {
        AdBlockManager.getInstance().init(this);
        AdBlockManager.getInstance().update();
    }

    public synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The order matters. appContext and instance are set before initStartupTasks, because
     * initDefaultSetting calls getAppContext and AssetCopyThread calls back into this instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        packageName = getPackageName();
        versionName = "3.2.3";
        versionCode = 54;

        // Started early so the handler is likely to exist by the time later code asks for it.
        handlerThread = new MessageLooperThread(this);
        handlerThread.start();

        instance = this;

        wfmServiceIntent = new Intent(getApplicationContext(), WFMService.class);

        BookmarkManager.getInstance().setContext(this);

        app.leap.LeapSdk.initialize(this, "YOUR_LEAP_APP_ID", "YOUR_LEAP_API_KEY");

        initStartupTasks();

        // Volley and Flurry logging both follow CloudConfig's debug mode, and Flurry location
        // reporting is always off.
        VolleyLog.DEBUG = CloudConfig.isDebugMode();

        FlurryAgent.setLogEnabled(CloudConfig.isDebugMode());
        FlurryAgent.setReportLocation(false);

        PageLoader.getInstance().init(this);
        FriendShareClient.getInstance().init(this);

        BookmarkManager2.getInstance().setContext(this);

        SearchNotificationManager.getInstance().init(this);

        FileCategoryManager.getInstance().init(this);

        initRequestQueue();
        initImageLoader();

        // init theme
        ThemeManager.getInstance().init(this);

        // init card
        CardFacade.getInstance().init(this);

        // init WebKit
        CookieSyncManager.createInstance(this);
        // WebIconDatabase is opened only on API 18 and below, with icons stored in the app's
        // private "icons" directory.
        if (Build.VERSION.SDK_INT <= 18) {
            WebIconDatabase.getInstance().open(this.getDir("icons", MODE_PRIVATE).getPath());
        }

        QuickSearchManager.getInstance().init(this);

        BookmarkManager2.getInstance().reloadAll();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * onTrimMemory exists from API 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the MODERATE and COMPLETE levels clear the image cache; all other levels keep it.
        switch (level) {
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                getImageCache().clear();
                break;

            default:
                break;
        }
    }

    /**
     * Relies on onCreate having built wfmServiceIntent; before that the intent is null.
     */
    public void startWfmService() {
        startService(wfmServiceIntent);
    }

    public void stopWfmService() {
        stopService(wfmServiceIntent);
    }
}
