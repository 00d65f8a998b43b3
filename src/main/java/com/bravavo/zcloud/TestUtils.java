/*
 * Static helpers for tests that reconfigure the SDK by writing its shared static settings
 * directly. They wipe cached installation, user, passport and analytics data, and inject
 * master-key auth headers. addAuthHeaders acts only after initialize() has run and
 * enableMasterKey() has been called. Changes are process-wide and last until undone.
 */
package com.bravavo.zcloud;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.callback.GetCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.PreferencesUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.DebugFlags;
import unnamed.CacheStore;
import unnamed.AnalyticsDispatcher;
import unnamed.ServerStatusMonitor;
import unnamed.ValueHolder;
import unnamed.ObjectEncoder;

public final class TestUtils {
	/**
	 * Set only by initialize(); dummyInit leaves it false.
	 */
	private static boolean initialized = false;
	private static boolean masterKeyEnabled = false;
	private static String masterKey;
	private static String sessionToken;
	private static boolean dummyRequestEnabled = false;
	/**
	 * Package-visible; monitorServer sets it and disableMonitor clears it.
	 */
	static TestUtils$Monitor monitor;

	private TestUtils() {
	}

	static void enableDebugFlag() {
		DebugFlags.enabled = true;
	}

	/**
	 * Adds headers to the caller's map in place. Nothing is added unless initialize() and
	 * enableMasterKey() were both called. An empty or null key or token is skipped on its own, so
	 * a token can be sent without a key.
	 */
	public static void addAuthHeaders(
			Map<String, String> authHeaders) {
		if ((!initialized) || (!masterKeyEnabled)) {
			return;
		}
		if (!TextUtils.isEmpty(masterKey)) {
			authHeaders.put("X-ZCloud-MasterKey", masterKey);
		}

		if (!TextUtils.isEmpty(sessionToken)) {
			authHeaders.put("X-ZCloud-Session-Token", sessionToken);
		}
	}

	public static boolean isDummyRequest() {
		return dummyRequestEnabled;
	}

	/**
	 * Sets the shared heartbeat interval in milliseconds for every later user in the process.
	 */
	public static void changeRefereshIntervalTime(long intervalInMs) {
		ZCloudConfig.heartbeatIntervalMillis = intervalInMs;
	}

	/**
	 * Resets the in-memory installation first, then clears the stored data.
	 */
	public static void clearAllLocalData() {
		clearCurrentInstallationFromMemory();
		ZCloudConfig.clearLocalData();
	}

	public static void clearCurrentInstallationFromMemory() {
		ZCloudInstallation.resetCurrentInstallation();
	}

	public static void clearCurrentPassportFromMemory() {
		ZCloudPassport.forgetCurrentPassport();
	}

	public static void clearCurrentUserFromMemory() {
		ZCloudUser.resetCurrentUser();
	}

	/**
	 * Clears the installation from memory, deletes the "currentInstallation" file in the private
	 * directory, and removes the "installationId" preference.
	 */
	public static void clearInstallationFromDataAndMemory() {
        clearCurrentInstallationFromMemory();
        FileUtils.absoulte(ZCloudConfig.getPrivateDir(), "currentInstallation").delete();
        PreferencesUtils.remove(ZCloudConfig.getApplicationContext(), ZCloudConfig.getClassName(), "installationId");
	}

	public static void clearInstallationFromSDCard() {
		FileUtils.sdcard(ZCloudInstallation.getInstallFileName()).delete();
	}

	public static void clearLocalData() {
		AnalyticsEventually.clearCache();
	}

	public static void disableAnalytics() {
		ZCloudAnalytics.setAnalyticsEnabled(false);
	}

	public static void disableDummyRequest() {
		dummyRequestEnabled = false;
	}

	public static void disableMasterKey() {
		masterKeyEnabled = false;
	}

	public static void disableMonitor() {
		monitor = null;
	}

	/**
	 * Sets up configuration with fixed ids but leaves initialized false, so addAuthHeaders stays
	 * inactive.
	 */
	public static void dummyInit(Context context) {
		ZCloudConfig.setup(context, "1", "1", true);
	}

	public static void enableAnalytics() {
		ZCloudAnalytics.setAnalyticsEnabled(true);
	}

	public static void enableMasterKey() {
		masterKeyEnabled = true;
	}

	public static void findByInstallationId(ZCloudInstallation installation,
			GetCallback<ZCloudInstallation> callback) {
		ZCloudInstallationManager.findInBackground(installation, callback);
	}

	public static String getFileAppId() {
        return FileUtils.absoulte(ZCloudConfig.getPrivateDir(), "applicationId").readString();
    }

	public static String getFileHdnAppId() {
		return FileUtils.sdcard(ZCloudConfig.getAppFileName()).readString();
	}

	public static String getScheduleId(ZCloudCreative creative) {
		return creative.getScheduleId();
	}

	public static CacheStore getTestCacheStore(
			File directory) {
		// Builds a cache in the given directory with smaller limits than the analytics cache,
		// which uses 5 * 1024 * 1024 and 500.
		return new CacheStore(FileUtils.absoulte(directory), 2*1024*1024, 5);
	}

	public static File getZCloudCacheDir(String pathName) {
		return ZCloudConfig.getCacheFile(pathName).getFile();
	}

	/**
	 * Data is wiped before the application id is written to the private file and the sd-card file,
	 * so the fresh ids are not cleared again.
	 */
	public static void init() {
		clearAllLocalData();
		ZCloudConfig.getAppIdFile().writeString(ZCloudConfig.getApplicationId());
		ZCloudConfig.getSdCardFile().writeString(ZCloudConfig.getApplicationId());
	}

	/**
	 * Sets up configuration and turns on the debug flag before marking the class initialized and
	 * enabling the inner log.
	 */
	public static void initialize(Context context, String applicationId,
			String apiKey) {
		ZCloudConfig.setup(context, applicationId, apiKey, true);

		enableDebugFlag();


		initialized = true;

		openInnerLog();
	}

	public static boolean isInstallationIdMatchesDisk(
			ZCloudInstallation installation) {
		return installation.isNewlyCreated();
	}

	public static void linkUser(ZCloudUser user, AuthType authType, JSONObject authData, SaveCallback callback){
		ZCloudUserManager.linkAuthData(user, authType, authData, callback);
	}
	
	public static void logOutPassport() {
		ZCloudPassport.clearCurrentPassport();
	}

	/**
	 * Installs a ServerStatusMonitor that shares a one-count latch and a result holder, then waits
	 * up to timeOutInSeconds. If the latch is not released in time, or the wait is interrupted,
	 * the holder's current value is returned, which is false unless the monitor set it. The
	 * monitor stays installed until disableMonitor.
	 */
	public static boolean monitorServer(final int timeOutInSeconds) {
		final CountDownLatch latch = new CountDownLatch(1);
		final ValueHolder<Boolean> success = new ValueHolder(false);
		monitor = new ServerStatusMonitor(success, latch);

		try {
			latch.await(timeOutInSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return success.get();
	}

	public static void openInnerLog() {
		ZCloudLog.enabled = true;
	}

	public static void push() {
		AnalyticsDispatcher.flush();
	}

	public static void saveUserToDisk(ZCloudUser user) {
		user.persistAsCurrent();
	}

	/**
	 * Only stores the values; enableMasterKey is still needed before addAuthHeaders uses them.
	 */
	public static void setMasterKey(String key, String sessionToken) {
		masterKey = key;
		TestUtils.sessionToken = sessionToken;
	}

	public static void setSDKVersion(String version) {
		ZCloudConfig.sdkVersion = version;
	}

	public static JSONObject toJsonObjectForSaving(ZCloudObject obj) {
		return obj.toJsonObject(ObjectEncoder.getInstance());
	}

	/**
	 * Deletes the contents of the private and cache directories and the app-id file; the sd-card
	 * file is left, and clearInstallationFromSDCard removes that one.
	 */
	public static void uninstall() {
		clearCurrentInstallationFromMemory();
		ZCloudConfig.getPrivateDir().deleteChildren();
		ZCloudConfig.getCacheDirHandle().deleteChildren();
		ZCloudConfig.getAppIdFile().delete();
	}

	public static void useAnalyticsServer(String url) {
		ZCloudConfig.analyticsUrl = url;
	}

	public static void useDummyRequest() {
		dummyRequestEnabled = true;
	}

	public static void useRestServer(String url) {
		ZCloudConfig.serverUrl = url;
	}

	/**
	 * Points the analytics URL at a fixed test endpoint through useAnalyticsServer;
	 * useTestRestServer below does the same for the REST URL.
	 */
	public static void useTestAnalyticsServer() {
		useAnalyticsServer("http://api-test.backend.example/2.0/analytics/at");
	}

	public static void useTestRestServer() {
		useRestServer("http://api-test.backend.example/2.0");
	}
}
