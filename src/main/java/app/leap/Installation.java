/*
 * Keeps one installation record for the device as a BaseObject bound to the remote class
 * "_Installation". It is loaded from a local cache file or created, then filled with an
 * installation id, time zone, app, device and download-channel fields. The id comes from
 * preferences, then an external-storage file, else a new UUID, and is written back to both.
 * refreshFields runs before serialization and after saves, and data loaded from JSON is persisted
 * to the external cache when this is the current instance.
 */
package app.leap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import as.leap.utils.CommonUtils;
import as.leap.utils.DeviceUtils;
import as.leap.utils.FileFactory;
import as.leap.utils.FileUtils;
import as.leap.utils.PackageUtils;
import as.leap.utils.PreferenceUtils;
import as.leap.utils.StorageFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.Encoder;

@RemoteClass(className = "_Installation")
public class Installation extends BaseObject {
    /**
     * The process-wide instance, set by getInstallation and cleared by resetCurrent.
     */
    private static Installation current;
    /**
     * Created on first use by openPromoteCache and reused after that.
     */
    private static StorageFile promoteInfos;
    /**
     * Keys that isFieldAllowed accepts in addition to those the superclass allows.
     */
    private static final List<String> fieldNames = new ArrayList<>(Arrays.asList(
            "deviceType",
            "installationId",
            "channels",
            "timeZone",
            "deviceToken",
            "appIdentifier",
            "appName",
            "appVersion",
            "deviceModel",
            "deviceName",
            "osVersion",
            "deviceId",
            "locale",
            "language",
            "sdkVersion",
            "carrierName",
            "downloadChannel"
    ));

    /**
     * Becomes true when a stored id is found while this object had none, or when persistCurrent
     * runs for the current instance.
     */
    private boolean idValid;

    /**
     * Name of the external file for the current installation, made per package so each app has its
     * own file.
     */
    private static String getCurrentInstallationKey() {
        return ".currentInstallation_" + LeapSdk.getContext().getPackageName();
    }

    /**
     * Load or create new installation id
     */
    private void loadInstallationId() {
        LeapSdk.ensureInitialized();
        Context context = LeapSdk.getContext();
        // Starts as not valid when this object has no id; it becomes valid below only if one is
        // found in storage.
        if (TextUtils.isEmpty(getInstallationId())) {
            this.idValid = false;
        }
        // Preferences come first. The external file is read only when they hold nothing and
        // storage is mounted.
        String installationId = PreferenceUtils.getString2(context, LeapSdk.getConfigKey(), "installationId", null);
        if (TextUtils.isEmpty(installationId) && FileUtils.isExternalStorageMounted()) {
            StorageFile installCache = openInstallCache();
            if (installCache.exists()) {
                installationId = installCache.readText();
            }
        }
        // With no stored id anywhere, a new UUID is used and idValid keeps its value. A stored id
        // found while the object had none sets idValid to true.
        if (TextUtils.isEmpty(installationId)) {
            installationId = CommonUtils.randomUuid();
        } else if (TextUtils.isEmpty(getInstallationId())) {
            idValid = true;
        }
        String cachedInstallationId = getCachedInstallationId();

        // Puts the id only when it differs from the object's own value, so an unchanged id is not
        // put again.
        if (!installationId.equals(cachedInstallationId)) {
            put("installationId", installationId);
        }

        // Whichever id was chosen is saved back to both the external file and preferences, so the
        // next load finds it in preferences first.
        if (FileUtils.isExternalStorageMounted()) {
            openInstallCache().writeText(installationId);
        }
        PreferenceUtils.putString2(context, LeapSdk.getConfigKey(), "installationId", installationId);
    }

    private static final String TAG = Installation.class.getName();

    /**
     * The id is loaded first; the other updates only read the system and this object's own fields.
     */
    private void refreshFields() {
        loadInstallationId();
        updateTimeZone();
        updateAppInfo();
        updateDeviceInfo();
        updateDownloadChannel();
    }

    /**
     * Each value is put only when it differs from the stored one. deviceType is set once and never
     * changed. The DeviceUtils results are compared with equals, so they must not be null.
     */
    private void updateDeviceInfo() {
        if (!has("deviceType")) {
            put("deviceType", "android");
        }
        String deviceModel = DeviceUtils.getDeviceModel();
        if (!deviceModel.equals(getString("deviceModel"))) {
            put("deviceModel", deviceModel);
        }
        String deviceId = DeviceUtils.getDeviceId2(LeapSdk.getContext());
        if (!deviceId.equals(getString("deviceId"))) {
            put("deviceId", deviceId);
        }
        String osVersion = DeviceUtils.getOsVersion();
        if (!osVersion.equals(getString("osVersion"))) {
            put("osVersion", osVersion);
        }
        String deviceName = DeviceUtils.getDeviceName();
        if (!deviceName.equals(getString("deviceName"))) {
            put("deviceName", deviceName);
        }
        String lang = DeviceUtils.getLanguage2();
        if (!lang.equals(getString("language"))) {
            put("language", lang);
        }
        String cc = DeviceUtils.getCountryCode();
        if (!cc.equals(getString("locale"))) {
            put("locale", cc);
        }
        String operator = DeviceUtils.getOperatorCode(LeapSdk.getContext());

        if (!operator.equals(getString("carrierName"))) {
            put("carrierName", operator);
        }
    }

    /**
     * Runs only while no channel is stored, so once a channel is set it is never recomputed here.
     */
    private void updateDownloadChannel() {
        if (!has("downloadChannel")) {
            String channel = null;
            // With storage unmounted, the package's channel is used directly, even if it is null.
            if (!FileUtils.isExternalStorageMounted()) {
                channel = PackageUtils.getChannel(LeapSdk.getContext());
                put("downloadChannel", channel);
                return;
            }
            if (openPromoteCache() != null) {
                List<String[]> linesList = openPromoteCache().readLines(",");
                if (linesList == null || linesList.isEmpty()) {
                    channel = PackageUtils.getChannel(LeapSdk.getContext());
                    put("downloadChannel", channel);
                } else {
                    boolean channelUpdated = false;
                    // Only lines with 5 or 6 comma-separated fields count, and field 4 holds a
                    // package name. For example, "a,b,c,c1,<own package>" has 5 fields and a
                    // matching package, so the channel becomes "promote". The first match wins.
                    for (int i = 0, len = linesList.size(); i < len; i++) {
                        String[] line = linesList.get(i);
                        /**Compatible processing */
                        if (line.length == 6 || line.length == 5) {
                            String campId = line[3];
                            String pkgName = line[4];
                            if (isAppPackage(pkgName)) {
                                channel = "promote";
                                channelUpdated = true;
                                put("downloadChannel", channel);
                                linesList.remove(i);
                                break;
                            }
                        }
                    }
                    // If no line matches and the package channel is empty, the field stays unset,
                    // and the next call scans again.
                    if (!channelUpdated && !TextUtils.isEmpty(PackageUtils.getChannel(LeapSdk.getContext()))) {
                        channel = PackageUtils.getChannel(LeapSdk.getContext());
                        put("downloadChannel", channel);
                    }
                }
            } else {
                channel = PackageUtils.getChannel(LeapSdk.getContext());
                put("downloadChannel", channel);
            }
        }
    }

    /**
     * If the package lookup fails, the error is logged and the app fields are left as they were.
     * sdkVersion is still updated below.
     */
    private void updateAppInfo() {
        PackageManager packageManager = LeapSdk.getContext().getPackageManager();
        String packageName = LeapSdk.getContext().getPackageName();
        try {
            String version = PackageUtils.getVersionName(LeapSdk.getContext());
            String appName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            ).toString();
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(getString("appIdentifier"))) {
                put("appIdentifier", packageName);
            }
            if (!TextUtils.isEmpty(appName) && !appName.equals(getString("appName"))) {
                put("appName", appName);
            }
            if (!TextUtils.isEmpty(version) && !version.equals(getString("appVersion"))) {
                put("appVersion", version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LeapLog.logError(TAG, "cannot load PackageInfo");
        }
        //update sdkVersion
        String sdkVersion = LeapSdk.sdkVersion;
        if (!isSdkVersionCurrent()) {
            put("sdkVersion", sdkVersion);
        }
    }

    /**
     * Only an id containing the character with code 47 after its first position, or exactly "GMT",
     * is accepted. Any other id leaves timeZone untouched.
     */
    private void updateTimeZone() {
        String id2 = TimeZone.getDefault().getID();
        /* ensure timezone is olson name */
        if ((id2.indexOf(47) > 0 || id2.equals("GMT")) && !id2.equals(getTimeZone())) {
            put("timeZone", id2);
        }
    }


    /**
     * Returns null when the field is missing or not a String.
     */
    private String getTimeZone() {
        String result = null;
        if (has("timeZone")) {
            Object temp = get("timeZone");
            if (temp instanceof String) {
                result = (String) temp;
            }
        }
        return result;
    }

    /**
     * Returns null when the field is missing or not a String, which makes loadInstallationId put
     * the id again.
     */
    private String getCachedInstallationId() {
        String result = null;
        if (has("installationId")) {
            Object temp = get("installationId");
            if (temp instanceof String) {
                result = (String) temp;
            }
        }
        return result;
    }

    /**
     * Has no effect for any object other than the current instance. The JSON goes to the external
     * current-installation file only when storage is mounted, though idValid is set either way.
     */
    private void persistCurrent() {
        synchronized (Installation.class) {
            if (this == getCurrent()) {
                this.idValid = true;
                JSONObject json = super.getJson("currentInstallation");
                if (FileUtils.isExternalStorageMounted()) {
                    StorageFile file = openCurrentCache();
                    file.writeJson(json);
                }
            }
        }
    }

    /**
     * Load from cache
     */
    public synchronized static <T extends Installation> T getInstallation(Class<T> clazz) {
        // Lookup order: the in-memory instance, then the local "currentInstallation" file, then a
        // new instance filled by refreshFields. Once an instance exists, later calls return it
        // through clazz.cast, which throws ClassCastException if it was created as a different
        // subclass.
        LeapSdk.ensureInitialized();
        if (current != null) {
            return clazz.cast(current);
        }
        StorageFile file = FileFactory.fromParent(LeapSdk.openLocalCache(), "currentInstallation");
        if (file.exists()) {
            JSONObject json = file.readJson();
            if (json != null && json.length() > 0) {
                // A restored record still runs loadInstallationId, so its id is reconciled with
                // preferences and the external file.
                Installation installation = newInstance(clazz);
                installation.restore(json);
                installation.loadInstallationId();
                current = installation;
            }
        }
        // Reached when there is no file, or the file is empty or unreadable.
        if (current == null) {
            if (clazz != null) {
                current = newInstance(clazz);
            } else {
                current = newInstance(Installation.class);
            }
            current.refreshFields();
        }
        assert clazz != null;
        return clazz.cast(current);
    }

    /**
     * External file name for the bare installation id, made per package.
     */
    static String getInstallKey() {
        LeapSdk.ensureInitialized();
        return ".install_" + LeapSdk.getContext().getPackageName();
    }

    /**
     * Returns null whenever storage is unmounted, even if a wrapper was created earlier.
     */
    static StorageFile openPromoteCache() {
        if (FileUtils.isExternalStorageMounted() && promoteInfos != null) {
            return promoteInfos;
        }
        if (FileUtils.isExternalStorageMounted()) {
            StorageFile cache = FileFactory.fromParent(LeapSdk.openSharedCache(), ".promoteInfos");
            cache.setBase64Flags(Base64.DEFAULT);
            promoteInfos = FileFactory.synchronizedFile(cache);
            return promoteInfos;
        }
        return null;
    }

    public static Installation getCurrent() {
        return getInstallation(Installation.class);
    }

    /**
     * Returns installation id
     */
    public static synchronized String getCurrentId() {
        // May load or create the current installation first, which can involve file reads.
        return Installation.getCurrent().getInstallationId();
    }

    public static synchronized Date getCreatedAt() {
        Date result = null;
        Installation current = getCurrent();
        // With no createdDate and storage mounted, createdAt is taken from the external file only
        // when that file's installationId equals this one; otherwise the result is null. When
        // createdDate is set, a copy is returned, so callers cannot change the stored Date.
        if (current != null && current.getCreatedDate() == null && FileUtils.isExternalStorageMounted()) {
            StorageFile file = openCurrentCache();
            JSONObject jsonObject = file.readJson();
            if (jsonObject != null) {
                String id = jsonObject.optString("installationId");
                if (current.getInstallationId().equals(id)) {
                    result = CommonUtils.parseDate(jsonObject.optString("createdAt"));
                }
            }
        } else if (current != null && current.getCreatedDate() != null) {
            result = new Date(current.getCreatedDate().getTime());
        }
        return result;
    }

    /**
     * Get the download channel.
     *
     * @return The download channel.
     */
    public static synchronized String getDownloadChannel() {
        // Falls back to the package's channel without storing it.
        Installation current = Installation.getCurrent();
        if (current.has("downloadChannel")) {
            return current.getString("downloadChannel");
        }
        return PackageUtils.getChannel(LeapSdk.getContext());
    }

    /**
     * Removes the id from all three places it is kept: the external install file, preferences and
     * the local "currentInstallation" file. The in-memory instance stays until resetCurrent runs.
     */
    public static synchronized void clearCurrentInstallation() {
        if (FileUtils.isExternalStorageMounted()) {
            StorageFile file = openInstallCache();
            file.delete();
        }
        PreferenceUtils.remove2(LeapSdk.getContext(), LeapSdk.getConfigKey(), "installationId");
        StorageFile file2 = FileFactory.fromParent(LeapSdk.openLocalCache(), "currentInstallation");
        file2.delete();
    }

    static synchronized StorageFile openInstallCache() {
        return FileFactory.fromParent(LeapSdk.openSharedCache(), getInstallKey());
    }

    static synchronized StorageFile openCurrentCache() {
        // Uses Base64 flags for this file, as the promote cache does.
        StorageFile currentCache = FileFactory.fromParent(LeapSdk.openSharedCache(), getCurrentInstallationKey());
        currentCache.setBase64Flags(Base64.DEFAULT);
        return currentCache;
    }

    /**
     * The next getInstallation call reloads from the file or creates a new instance.
     */
    static void resetCurrent() {
        Installation.current = null;
    }

    private boolean isAppPackage(String pkgName) {
        return LeapSdk.getContext().getPackageName().equals(pkgName);
    }

    /**
     * For an object that is not new, installationId is removed from the object itself, so it is
     * not serialized. The next refreshFields puts it back, because getCachedInstallationId then
     * returns null.
     */
    @Override
    public JSONObject toJson(Encoder encoder) {
        refreshFields();
        if (!isNew()) {
            remove("installationId");
        }
        return super.toJson(encoder);
    }

    void setPushType(String pushType) {
        if (!TextUtils.isEmpty(pushType)) {
            put("pushType", pushType);
        }
    }

    /**
     * Results loaded from JSON are written straight to the external cache when this is the current
     * instance.
     */
    @Override
    void loadFromJson(JSONObject json) {
        super.loadFromJson(json);
        persistCurrent();
    }

    public void setDeviceToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            put("deviceToken", token);
        }
    }

    /**
     * A key passes if it is in fieldNames or if the superclass allows it.
     */
    @Override
    boolean isFieldAllowed(String key) {
        return getFieldNames().contains(key) || super.isFieldAllowed(key);
    }

    public boolean isIdValid() {
        return idValid;
    }

    public boolean hasDeviceToken() {
        return has("deviceToken");
    }

    public void setGcmPushType() {
        setPushType("gcm");
    }

    public String getDeviceToken() {
        return getString("deviceToken");
    }

    @Override
    void onClear() {
        super.onClear();
    }

    /**
     * The fields are refreshed after the superclass save step, so the next serialization sees
     * current values.
     */
    @Override
    void onSave() {
        super.onSave();
        refreshFields();
    }

    /**
     * False when no version is stored, so updateAppInfo then writes one.
     */
    boolean isSdkVersionCurrent() {
        if (!has("sdkVersion")) {
            return false;
        }
        return LeapSdk.sdkVersion.equals(getString("sdkVersion"));
    }

    @Override
    boolean allowsMultiple() {
        return false;
    }

    public String getAppVersion() {
        return getString("appVersion");
    }

    public String getInstallationId() {
        return getString("installationId");
    }

    @Override
    List<String> getFieldNames() {
        return fieldNames;
    }
}
