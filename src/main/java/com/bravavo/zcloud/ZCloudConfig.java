/*
 * Holds SDK-wide settings and sets up the SDK. setup stores the context, application id and client
 * key, then initializes statics and the class registry, and clears local data when the stored
 * application id changes. Unless analytics is disabled, it also starts push registration, the
 * analytics dispatcher and an hourly heartbeat. Private, cache and SD card file handles are
 * derived from the stored context, and most of them call checkInitialized, so they throw until
 * setup has run. It also lazily supplies one shared scheduled executor.
 */
package com.bravavo.zcloud;

import android.content.Context;

import com.bravavo.zcloud.exception.ExceptionHandler;
import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.FileUtils$FileHandle;
import com.bravavo.zcloud.utils.Validator;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnalyticsDispatcher;
import unnamed.ClassRegistry;
import unnamed.CredentialsStore;
import unnamed.HeartbeatTask;
import unnamed.PushRegistrar;

public final class ZCloudConfig {

	static String serverUrl = "https://api.backend.example/2.0";
	/**
	 * Computed once at class load, so later changes to serverUrl do not update it.
	 */
	static String analyticsUrl = serverUrl + "/ana/at";
	static String sdkVersion = "1.1.0";
	/**
	 * 60 × 60 × 1000 = 3,600,000 ms, one hour.
	 */
	static long heartbeatIntervalMillis = 60L * 60L * 1000L;

	/**
	 * Starts equal to LOG_LEVEL_NONE.
	 */
	private static int logLevel = Integer.MAX_VALUE;
	public static final int LOG_LEVEL_NONE = Integer.MAX_VALUE;
	public static final int LOG_LEVEL_ERROR = 6;
	public static final int LOG_LEVEL_WARNING = 5;
	public static final int LOG_LEVEL_INFO = 4;
	public static final int LOG_LEVEL_DEBUG = 3;
	public static final int LOG_LEVEL_VERBOSE = 2;

	private static Context applicationContext;

	private static String applicationId;

	private static String clientKey;

	private static ScheduledExecutorService scheduler;
	private static final Object schedulerLock = new Object();

	private static String appFilePrefix = ".app_";
	private static String applicationIdFileName = "applicationId";

	private ZCloudConfig() {
	}

	static FileUtils$FileHandle getInternalFile(String name) {
		FileUtils$FileHandle handle = FileUtils.absoulte(getPrivateDir(), name);
		handle.mkDirs();
		return handle;
	}

	static String getAppFileName() {
		checkInitialized();
		return appFilePrefix + getApplicationContext().getPackageName();
	}

	/**
	 * The fields must be set before checkApplicationIdChange, because it reaches getPrivateDir,
	 * which calls checkInitialized, and it compares against applicationId.
	 */
	static void setup(Context ctx, String appId, String clientKey,
			boolean disabledAnalytics) {
		Validator.assertNotNull(ctx, "Context", false);
		Validator.assertNotNull(appId, "ApplicationId", false);
		Validator.assertNotNull(clientKey, "ClientKey", false);

		ZCloudConfig.applicationId = appId;
		ZCloudConfig.clientKey = clientKey;
		ZCloudConfig.applicationContext = ctx.getApplicationContext();

		CredentialsStore.save(applicationContext, applicationId, clientKey);
		
		ZCloudObject.initializeStatics();
		
		ClassRegistry.init();
		checkApplicationIdChange();

		// When analytics is disabled, push registration, the dispatcher and the heartbeat are all
		// skipped.
		if(disabledAnalytics){
			ZCloudAnalytics.setAnalyticsEnabled(false);
		}else{
			PushRegistrar.register(ctx);
			
			AnalyticsDispatcher.start();
			AnalyticsDispatcher.flush();
			scheduleHeartbeat();
		}
	}
	
	/**
	 * Accepts JSON types, primitives and wrappers, JSONObject.NULL, SDK object types, Date, byte
	 * arrays, List and Map.
	 */
	public static boolean isValidValue(Object value) {
		return value instanceof JSONObject || value instanceof JSONArray
				|| value instanceof String || value instanceof Number
				|| value instanceof Boolean || value == JSONObject.NULL
				|| value instanceof ZCloudObject || value instanceof ZCloudACL
				|| value instanceof ZCloudFile
				|| value instanceof ZCloudGeoPoint || value instanceof Date
				|| value instanceof byte[] || value instanceof List
				|| value instanceof Map || value instanceof ZCloudRelation;
	}

	static FileUtils$FileHandle getSdCardFile() {
		return FileUtils.absoulte(getSdCardRootDir(), getAppFileName());
	}

	static FileUtils$FileHandle getCacheFile(String name) {
		checkInitialized();
		FileUtils$FileHandle handle = FileUtils.absoulte(getCacheDirHandle(), name);
		handle.mkDirs();
		return handle;
	}

	/**
	 * A narrower set than isValidValue: only types that hold other values.
	 */
	static boolean isValidContainer(Object object) {
		return object instanceof JSONObject || object instanceof JSONArray
				|| object instanceof ZCloudACL
				|| object instanceof ZCloudGeoPoint
				|| object instanceof List || object instanceof Map;
	}

	static FileUtils$FileHandle getAppIdFile() {
		return FileUtils.absoulte(getPrivateDir(), applicationIdFileName);
	}

	static void clearLocalData() {
		getPrivateDir().deleteChildren();
		getCacheDirHandle().deleteChildren();
		ZCloudInstallation.clearStoredInstallation();
		getAppIdFile().delete();
		if (FileUtils.isSDCardEnabled()) {
			getSdCardFile().delete();
		}
	}

	public static String getApplicationId() {
		return applicationId;
	}

	public static String getClientKey() {
		return clientKey;
	}

	public static String getClassName() {
		return "ZCloudConfig";
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	/**
	 * Returns null when SD card storage is not enabled; in the shown code, callers check
	 * isSDCardEnabled first.
	 */
	static FileUtils$FileHandle getSdCardRootDir() {
		FileUtils$FileHandle sdCardRootDirTmp = null;
		if (FileUtils.isSDCardEnabled()) {
			sdCardRootDirTmp = FileUtils.sdcard(".ZCloud");
			sdCardRootDirTmp.mkDirs();
			sdCardRootDirTmp = FileUtils.synchronizedHandle(sdCardRootDirTmp);
		}
		return sdCardRootDirTmp;
	}

	static FileUtils$FileHandle getPrivateDir() {
		checkInitialized();
		return FileUtils.synchronizedHandle(FileUtils.absoulte(applicationContext
				.getDir("ZCloud", Context.MODE_PRIVATE)));
	}

	public static void initialize(Context ctx, String applicationId,
			String clientKey) {
		setup(ctx, applicationId, clientKey, false);
	}

	/**
	 * Uses a ZCloud subfolder of the app's cache directory and creates it if it is missing.
	 */
	static FileUtils$FileHandle getCacheDirHandle() {
		checkInitialized();
		FileUtils$FileHandle handle = FileUtils.absoulte(new File(
				applicationContext.getCacheDir(), "ZCloud"));
		handle.mkDirs();
		return FileUtils.synchronizedHandle(handle);
	}

	static void checkInitialized() {
		if (applicationContext == null) {
			throw ExceptionHandler.contextNotInit();
		}
	}

	/**
	 * Creates one single-thread pool on first use; the lock stops concurrent first calls from
	 * creating two.
	 */
	static ScheduledExecutorService getScheduler() {
		synchronized (schedulerLock) {
			if (scheduler == null) {
				scheduler = Executors.newScheduledThreadPool(1);
			}
			return scheduler;
		}

	}

	public static String getBaseUrl() {
		return serverUrl + "/";
	}

	public static String getAnalyticsUrl() {
		return analyticsUrl;
	}

	private static void trackBoot() {
		ZCloudAnalytics.trackFirstBoot2(applicationContext);
	}

	// Clears local data and tracks a first boot when the stored application id is missing or differs.
	private static void checkApplicationIdChange() {
		FileUtils$FileHandle appIdFile = getAppIdFile();
		if (appIdFile.exist()) {
			String lastApplicaitonId = appIdFile.readString();
			if (!applicationId.equals(lastApplicaitonId)) {
				clearLocalData();
				trackBoot();
			}
		} else if (FileUtils.isSDCardEnabled()) {
			FileUtils$FileHandle sdCardFile = getSdCardFile();
			if (sdCardFile.exist()) {
				String lastApplicationId = sdCardFile.readString();
				if (!applicationId.equals(lastApplicationId)) {
					clearLocalData();
					trackBoot();
				}
			} else {
				clearLocalData();
				trackBoot();
			}
		}
		// Both copies are rewritten with the current id, so the next launch compares against it.
		if (FileUtils.isSDCardEnabled()) {
			getSdCardFile().writeString(applicationId);
		}
		appIdFile.writeString(applicationId);
	}

	private static void scheduleHeartbeat() {
		HeartbeatTask heartTask = new HeartbeatTask();
		Timer timer = new Timer();
		// A new Timer is made on each call; its first run comes after 5 ms, then once per
		// heartbeatIntervalMillis.
		timer.schedule(heartTask, 5, heartbeatIntervalMillis);
	}

	public static void setLogLevel(int level) {
		ZCloudConfig.logLevel = level;
	}

	public static void setSenderId(String senderId) {
		PushRegistrar.senderId = senderId;
	}
}
