/*
 * Holds the SDK's process-wide state: application id, client key, application context, main-thread
 * handler, command scheduler and service URLs. initialize must run first, because most cache
 * helpers call ensureInitialized and throw while there is no context. It lays out three cache
 * locations: a private app directory, an app cache directory, and an external-storage folder that
 * is null when storage is unmounted. On start it compares the stored application id with the given
 * one and wipes the caches when they differ. Unless a session is logged in, it then registers for
 * push, runs pending commands and refreshes the cloud config.
 */
package app.leap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import as.leap.exception.ErrorFactory;
import as.leap.utils.FileFactory;
import as.leap.utils.FileUtils;
import as.leap.utils.PackageUtils;
import as.leap.utils.PreferenceUtils;
import as.leap.utils.StorageFile;
import as.leap.utils.ValidationUtils;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EventuallyScheduler;
import unnamed.GcmRegistrar;
import unnamed.RequestDispatcher;

public class LeapSdk {

    private static Context appContext;
    private static String applicationId;
    private static String clientKey;
    private static final Object lock = new Object();

    /**
     * Prefix of the external file that records the application id; for a package named "app.demo"
     * the file is ".app_app.demo".
     */
    private static String cachePrefix = ".app_";
    /**
     * The lowest Android priority LeapLog lets through.
     */
    private static int logLevel = Integer.MAX_VALUE;
    private static String applicationIdKey = "applicationId";
    /**
     * Keeps insertion order and is wrapped for synchronized access. getRegisteredKeys hands out
     * this same set, and iterating it still needs a lock on the set.
     */
    private static Set<String> registeredKeys = Collections.synchronizedSet(new LinkedHashSet<String>());
    static String sdkVersion = "0.6";
    /**
     * Replaced with a new scheduler in initialize when no session is logged in.
     */
    public static EventuallyScheduler commandRunner = new EventuallyScheduler();
    /**
     * Null until initialize runs.
     */
    public static Handler mainHandler;
    static String apiBaseUrl = "https://api.service.example/2.0";
    static String csBaseUrl = "https://cs.service.example/2.0";
    static String analyticsUrl = "https://api.service.example/2.0/ana/at";
    static long cacheMaxAgeMillis = DateUtils.HOUR_IN_MILLIS;

    /**
     * The system property "leap.server" (e.g. http://127.0.0.1:8080) sends the SDK's requests to
     * that server instead of the host in the url; the path stays. It is read on each request.
     */
    static String onServer(String url) {
        String server = System.getProperty("leap.server");
        return server == null ? url : server + url.substring(url.indexOf('/', "https://".length()));
    }

    /**
     * Creates a named directory under the app cache directory.
     */
    static StorageFile openNamedCache(String name) {
        ensureInitialized();
        StorageFile diskCache = FileFactory.fromParent(openDiskCache(), name);
        diskCache.makeDirs();
        return diskCache;
    }

    /**
     * Creates a named directory under the private app directory.
     */
    static synchronized StorageFile openCache(String name) {
        StorageFile localCache = FileFactory.fromParent(openLocalCache(), name);
        localCache.makeDirs();
        return localCache;
    }

    /**
     * Lives in the external folder, so callers check that storage is mounted first.
     */
    static StorageFile openAppCache() {
        return FileFactory.fromParent(openSharedCache(), getCacheName());
    }

    static String getCacheName() {
        ensureInitialized();
        return cachePrefix + getContext().getPackageName();
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        ValidationUtils.requireNonEmpty(context, "Context", false);
        ValidationUtils.requireNonEmpty(applicationId, "ApplicationId", false);
        ValidationUtils.requireNonEmpty(clientKey, "ClientKey", false);
        LeapSdk.applicationId = applicationId;
        LeapSdk.clientKey = clientKey;
        // Set before any cache call, because openLocalCache and the other helpers throw through
        // ensureInitialized while appContext is null.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        RequestDispatcher.init(appContext);
        BaseObject.initialize();
        unnamed.Bootstrap.init();
        // Runs before the branch below, so a changed application id wipes the caches before config
        // or commands use them.
        checkAppIdChanged();
        // With a logged-in session, tracking is turned off and push registration, the
        // pending-command run and the config refresh are skipped.
        if (SessionHeaders.isLoggedIn()) {
            Tracker.setEnabled(false);
        } else {
            GcmRegistrar.register(context);
            // The scheduler made at class load is replaced, then run and cleared, in that order.
            commandRunner = new EventuallyScheduler();
            commandRunner.run();
            commandRunner.clear();
            refreshConfig();
            if (SessionHeaders.isInitialized()) {
                CampaignManager.init(context);
            }
        }
    }

    /**
     * True only for an installation that is not new, whose stored appVersion differs from a
     * non-empty current version name. For example, a stored "1.0" and a current "1.1" give true;
     * an empty version name gives false.
     */
    private static boolean hasAppChanged(Context context) {
        Installation installation = Installation.getCurrent();
        boolean changed = false;
        if (!installation.isNew()) {
            String versionName = PackageUtils.getVersionName(context);
            String appVersion = installation.getAppVersion();
            if (!TextUtils.isEmpty(versionName) && !versionName.equals(appVersion)) {
                changed = true;
            }
        }
        return changed;
    }
    
    /**
     * Lists every value type accepted, including JSONObject.NULL, which is matched by identity.
     */
    public static boolean isSupportedType(Object value) {
        return value instanceof JSONObject || value instanceof JSONArray || value instanceof String ||
                value instanceof Number || value instanceof Boolean  ||
                value == JSONObject.NULL || value instanceof BaseObject ||
                value instanceof Acl || value instanceof LeapFile ||
                value instanceof GeoPoint ||  value instanceof Date ||
                value instanceof byte[] ||  value instanceof List ||
                value instanceof Map || value instanceof Relation;
    }

    /**
     * The subset of supported types that contain other values.
     */
    static boolean isContainerType(Object value) {
        return value instanceof JSONObject || value instanceof JSONArray || value instanceof Acl ||
                value instanceof GeoPoint || value instanceof List || value instanceof Map;
    }


    /**
     * The private app directory "LAS", wrapped for synchronized access.
     */
    static synchronized StorageFile openLocalCache() {
        ensureInitialized();
        return FileFactory.synchronizedFile(FileFactory.fromFile(appContext.getDir("LAS", Context.MODE_PRIVATE)));
    }

    static synchronized StorageFile openDiskCache() {
        ensureInitialized();

        // Created inside the app cache directory if it does not exist yet.
        StorageFile cache = FileFactory.fromFile(new File(appContext.getCacheDir(), "LAS"));
        cache.makeDirs();
        return FileFactory.synchronizedFile(cache);
    }

    /**
     * The one check behind most cache helpers: without initialize they throw the missing-context
     * error.
     */
    static void ensureInitialized() {
        if (appContext == null) {
            throw ErrorFactory.missingContextError();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    private static void resetState() {
        Tracker.trackFirstBoot(appContext);
    }

    static StorageFile openIdCache() {
        return FileFactory.fromParent(openLocalCache(), applicationIdKey);
    }

    /**
     * Returns null when storage is unmounted, so callers test FileUtils.isExternalStorageMounted
     * first.
     */
    static StorageFile openSharedCache() {
        if (!FileUtils.isExternalStorageMounted()) {
            return null;
        }
        StorageFile externalCache = FileFactory.fromSdcard(".LAS");
        externalCache.makeDirs();
        return FileFactory.synchronizedFile(externalCache);
    }

    private static void checkAppIdChanged() {
        // The local id file decides when it exists, and a different stored id wipes the caches.
        // Without it and with storage mounted, the external app file decides, and a missing
        // external file also wipes them. Without either and with storage unmounted, nothing is
        // cleared. Either way the given id is written back afterwards, so the next start with the
        // same id finds a match.
        StorageFile idCache = openIdCache();
        if (idCache.exists()) {
            String appId = idCache.readText();
            if (!applicationId.equals(appId)) {
                clearCaches();
                resetState();
            }
        } else if (FileUtils.isExternalStorageMounted()) {
            StorageFile appCache = openAppCache();
            if (appCache.exists()) {
                String appId = appCache.readText();
                if (!applicationId.equals(appId)) {
                    clearCaches();
                    resetState();
                }
            } else {
                clearCaches();
                resetState();
            }
        }
        if (FileUtils.isExternalStorageMounted()) {
            openAppCache().writeText(applicationId);
        }
        idCache.writeText(applicationId);
    }

    /**
     * Clears both app cache directories and the installation id stores, deletes the external
     * app-id file and empties the "LASConfig" preferences.
     */
    static void clearCaches() {
        openLocalCache().clearContents();
        openDiskCache().clearContents();
        Installation.clearCurrentInstallation();
        if (FileUtils.isExternalStorageMounted()) {
            openAppCache().delete();
        }
        PreferenceUtils.clear2(appContext, LeapSdk.getConfigKey());
    }

    public static Set<String> getRegisteredKeys() {
        return registeredKeys;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getClientKey() {
        return clientKey;
    }

    /**
     * Preference file name shared by the installation id and clearCaches.
     */
    public static String getConfigKey() {
        return "LASConfig";
    }

    /**
     * Routes through onServer, then adds a trailing slash to the base path.
     */
    public static String getApiUrl() {
        return onServer(apiBaseUrl) + "/";
    }

    public static String getAnalyticsUrl() {
        return onServer(analyticsUrl);
    }

    public static EventuallyScheduler getCommandRunner() {
        return commandRunner;
    }

    /**
     * After an app version change, the cached config and the in-memory config are dropped before a
     * new fetch starts.
     */
    private static void refreshConfig() {
        if (hasAppChanged(appContext)) {
            CloudConfig.clearCache();
            CloudConfig.clearCurrent();
        }
        ConfigFetcher.fetch();
    }
}
