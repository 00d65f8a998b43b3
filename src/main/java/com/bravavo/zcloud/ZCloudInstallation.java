/*
 * Keeps one shared per-device installation record that carries installation id, device, app, time
 * zone, SDK version and download channel fields. getCurrentInstallation creates it lazily, either
 * restoring it from a private "currentInstallation" file with content or building a fresh one and
 * filling its fields. refreshInstallationData re-derives those fields on refresh, on a fresh build
 * and before every encode. The installation id lives in preferences and, when the SD card is
 * enabled, in an install file; loadInstallationId reconciles the two and writes both back. When
 * JSON is applied to the current instance it is written to an SD-card cache file, which
 * getInstallationCreatedAt reads back.
 */
package com.bravavo.zcloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bravavo.zcloud.utils.DeviceInfo;
import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.FileUtils.FileHandle;
import com.bravavo.zcloud.utils.ManifestInfo;
import com.bravavo.zcloud.utils.PreferencesUtils;
import com.bravavo.zcloud.utils.ZCloudUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.ObjectEncoder;

@ZCloudClassName("_Installation")
public class ZCloudInstallation extends ZCloudObject {
    private static final String logTag = ZCloudInstallation.class.getName();

    private static ZCloudInstallation currentInstallation;

    /**
     * isReservedKey reports these names as reserved on top of whatever the parent class reserves.
     * The list is shared by all instances and is what reservedKeys() returns.
     */
    private static final List<String> reservedKeys = new ArrayList<String>(
            Arrays.asList("deviceType", "installationId", "channels", "timeZone", "deviceToken", "appIdentifier",
                    "appName", "appVersion", "deviceModel", "deviceName", "osVersion", "deviceId", "locale",
                    "language", "sdkVersion", "carrierName", "downloadChannel"));

    /**
     * Sets the device token. Empty tokens are ignored.
     *
     * @param deviceToken Device token.
     */
    public void setDeviceToken(String deviceToken) {
        // A null or empty token leaves any stored token in place, so this setter cannot clear it.
        if (!TextUtils.isEmpty(deviceToken)) {
            putInternal("deviceToken", deviceToken);
        }
    }

    /**
     * Built lazily by getPromoteInfoHandle and reused while the SD card stays enabled.
     */
    private static FileUtils.FileHandle promoteInfoHandle;

    /**
     * Enables GCM for this ZCloudInstallation.
     */
    public void enableGcm() {
        setPushType("gcm");
    }

    /**
     * Returns a string that is unique to this device.
     *
     * @return A unique ID for the device.
     */
    public String getInstallationId() {
        return getString("installationId");
    }

    /**
     * Returns true if this ZCloudInstallation has a device token set or false if
     * it does not.
     */
    public boolean hasDeviceToken() {
        return has("deviceToken");
    }

    /**
     * Returns the device token string stored in this ZCloudInstallation, or
     * null if one isn't stored.
     */
    public String getDeviceToken() {
        return getString("deviceToken");
    }

    /**
     * Returns the version of the app.
     *
     * @return The stored app version.
     */
    public String getAppVersion() {
        return getString("appVersion");
    }

    @Override
    boolean isReservedKey(String key) {
        // Checks this class's list first and only falls back to the parent when the key is not in
        // it.
        return reservedKeys().contains(key) ? true : super.isReservedKey(key);
    }

    boolean isSdkVersionCurrent() {
        // False when no sdkVersion is stored. updateAppInfo relies on this to write sdkVersion
        // only when it is missing or differs from ZCloudConfig.sdkVersion.
        return false == has("sdkVersion") ? false : ZCloudConfig.sdkVersion
                .equals(getString("sdkVersion"));
    }

    void setPushType(String pushType) {
        // As with the device token, an empty push type is ignored rather than stored.
        if (!TextUtils.isEmpty(pushType)) {
            putInternal("pushType", pushType);
        }
    }

    @Override
    void onRefresh() {
        super.onRefresh();
        // Runs after the parent refresh, so the device and app fields end up reflecting this
        // device rather than what the parent refresh loaded.
        refreshInstallationData();
    }

    @Override
    void applyJSON(JSONObject json) {
        super.applyJSON(json);
        // For the current instance, every JSON application is followed by a write to the on-disk
        // cache.
        cacheCurrentInstallation();
    }

    @Override
    void onReload() {
        super.onReload();
        // A reload only reconciles the installation id; the other device fields are refreshed in
        // onRefresh and toJSONObject.
        loadInstallationId();
    }

    @Override
    public JSONObject toJSONObject(ObjectEncoder encoder) {
        // Brings all derived fields up to date so the encoded JSON always carries current device
        // and app data.
        refreshInstallationData();
        if (!isTransient()) {
            // For a non-transient object, the id put by loadInstallationId just above is not kept
            // as a pending change.
            clearDirtyKey("installationId");
        }
        return super.toJSONObject(encoder);
    }

    @Override
    List<String> reservedKeys() {
        return reservedKeys;
    }

    @Override
    boolean requiresUser() {
        return false;
    }

    /**
     * Returns the flag that is set once this installation has been cached
     * locally or its id has been restored from local storage.
     */
    public boolean isNewlyCreated() {
        return newlyCreated;
    }

    private boolean newlyCreated;

    /**
     * Each update step puts a value only when it differs from the stored one. A refresh on an
     * unchanged device therefore marks nothing as changed.
     */
    private void refreshInstallationData() {
        loadInstallationId();
        updateTimeZone();
        updateAppInfo();
        updateDeviceInfo();
        updateDownloadChannel();
    }

    private void updateDeviceInfo() {
        // Update DeviceType
        if (!has("deviceType")) {
            // Written once and never overwritten afterwards.
            putInternal("deviceType", "android");
        }

        // Update Device Model
        String deviceModel = DeviceInfo.getDeviceMode();
        // equals is called on the freshly read value, so each DeviceInfo getter here is expected
        // to return a non-null string.
        if (!deviceModel.equals(getString("deviceModel"))) {
            putInternal("deviceModel", deviceModel);
        }

        // Update Device Id
        String deviceId = DeviceInfo.getDeviceId(ZCloudConfig
                .getApplicationContext());
        if (!deviceId.equals(getString("deviceId"))) {
            putInternal("deviceId", deviceId);
        }

        // Update OS Version
        String osVersion = DeviceInfo.getOSVersion();
        if (!osVersion.equals(getString("osVersion"))) {
            putInternal("osVersion", osVersion);
        }

        // Update Device Name
        String deviceName = DeviceInfo.getDeviceName();
        if (!deviceName.equals(getString("deviceName"))) {
            putInternal("deviceName", deviceName);
        }

        // Update language
        String language = DeviceInfo.getLanguage();
        if (!language.equals(getString("language"))) {
            putInternal("language", language);
        }

        // Update national
        String national = DeviceInfo.getNational();
        // The national value is stored under the "locale" key.
        if (!national.equals(getString("locale"))) {
            putInternal("locale", national);
        }

        // Update carrier
        String carrierName = DeviceInfo.getCarrier(ZCloudConfig
                .getApplicationContext());
        if (!carrierName.equals(getString("carrierName"))) {
            putInternal("carrierName", carrierName);
        }
    }

    /**
     * Decided only once: after a value is stored, later refreshes skip this method's body.
     */
    private void updateDownloadChannel() {
        if (!has("downloadChannel")) {
            // Without an SD card the manifest channel is used directly, even if it is empty.
            if (!FileUtils.isSDCardEnabled()) {
                putInternal("downloadChannel", ManifestInfo.getChannel(ZCloudConfig
                        .getApplicationContext()));
            } else {
                List<String[]> csv = getPromoteInfoHandle().readCSV(",");
                // A missing or empty promotion file means no promotion applies, so the manifest
                // channel is used.
                if (csv == null || csv.isEmpty()) {
                    putInternal("downloadChannel", ManifestInfo
                            .getChannel(ZCloudConfig.getApplicationContext()));
                    return;
                }

                boolean handled = false;
                for (int i = 0, size = csv.size(); i < size; i++) {
                    String[] stringArr = csv.get(i);
                    // Only rows with exactly five comma-separated columns are considered. Column 3
                    // must equal the app's description string and column 4 its package name.
                    if (stringArr.length != 5)
                        continue;
                    String appName = stringArr[3];
                    String packageName = stringArr[4];

                    if (matchesAppDescription(appName)
                            && isPackageName(packageName)) {
                        putInternal("downloadChannel", "promote");
                        // The matched row is removed and the file rewritten, so each promotion row
                        // can mark at most one installation. Removing by index is fine because the
                        // loop breaks right after.
                        csv.remove(i);
                        getPromoteInfoHandle().writeCSV(csv, ",");
                        handled = true;
                        break;
                    }
                }

                // With no match and an empty manifest channel nothing is stored, so the next
                // refresh tries again.
                if (!handled
                        && !TextUtils.isEmpty(ManifestInfo
                        .getChannel(ZCloudConfig
                                .getApplicationContext()))) {
                    putInternal("downloadChannel", ManifestInfo
                            .getChannel(ZCloudConfig.getApplicationContext()));
                }
            }
        }
    }

    private void updateAppInfo() {
        PackageManager packageManager = ZCloudConfig.getApplicationContext()
                .getPackageManager();
        String packageName = ZCloudConfig.getApplicationContext()
                .getPackageName();
        // If the package lookup fails, the app fields are skipped and only the error is logged.
        try {
            String appVersion = ManifestInfo.getAppVersion(ZCloudConfig
                    .getApplicationContext());
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            String appName = packageManager.getApplicationLabel(applicationInfo)
                    .toString();

            if (!TextUtils.isEmpty(packageName)) {
                String appIdentifierNow = packageName;
                if (!appIdentifierNow.equals(getString("appIdentifier"))) {
                    putInternal("appIdentifier", packageName);
                }
            }
            if (!TextUtils.isEmpty(appName)) {
                String appNameNow = appName;
                if (!appNameNow.equals(getString("appName"))) {
                    putInternal("appName", appName);
                }
            }

            if (!TextUtils.isEmpty(appVersion)) {
                String appVersionNow = appVersion;
                if (!appVersionNow.equals(getString("appVersion"))) {
                    putInternal("appVersion", appVersion);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZCloudLog.e(logTag, "cannot load PackageInfo");
        }
        // Runs after the try block, so sdkVersion is updated even when the package lookup failed.
        String versionName = ZCloudConfig.sdkVersion;
        if (!isSdkVersionCurrent()) {
            putInternal("sdkVersion", versionName);
        }
    }

    private void updateTimeZone() {
        String timeZone = TimeZone.getDefault().getID();
        // Only IDs with a '/' after the first character, or exactly "GMT", are stored. For example
        // "Asia/Tokyo" is kept, while "GMT+08:00" and "UTC" are skipped and leave any stored zone
        // unchanged.
        if (timeZone.indexOf('/') > 0 || timeZone.equals("GMT")) {
            if (!timeZone.equals(getStoredTimeZone())) {
                putInternal("timeZone", timeZone);
            }
        }
    }

    private String getStoredTimeZone() {
        if (!has("timeZone")) {
            return null;
        }
        Object value = get("timeZone");
        // A non-string stored value counts as absent, so the caller rewrites it with the current
        // zone.
        return value instanceof String ? (String) value : null;
    }

    private String getStoredInstallationId() {
        if (!has("installationId")) {
            return null;
        }
        Object value = get("installationId");
        // Same rule as getStoredTimeZone: a non-string value is treated as null, so
        // loadInstallationId puts a fresh string id.
        return value instanceof String ? (String) value : null;
    }

    private void cacheCurrentInstallation() {
        // Locks the class monitor, the same one the static synchronized accessors use.
        synchronized (ZCloudInstallation.class) {
            // Only the shared current instance is cached; other instances that receive JSON are
            // not written.
            if (this == getCurrentInstallation()) {
                newlyCreated = true;
                JSONObject json = super.toCacheJSON("currentInstallation");
                if (FileUtils.isSDCardEnabled()) {
                    FileUtils.FileHandle handle = getCurrentInstallationHandle();
                    handle.writeJSONObject(json);
                }
            }
        }
    }

    static String getInstallFileName() {
        ZCloudConfig.checkInitialized();
        return ".install_" + ZCloudConfig.getApplicationContext().getPackageName();
    }

    public static FileHandle getPromoteInfoHandle() {
        // Returns null whenever the SD card is disabled, even if a handle was cached earlier.
        if (FileUtils.isSDCardEnabled() && promoteInfoHandle != null) {
            return promoteInfoHandle;
        } else if (FileUtils.isSDCardEnabled()) {
            FileHandle handle = FileUtils.absoulte(ZCloudConfig.getSdCardRootDir(), ".promoteInfos");
            // The handle is set to base64 type 0 before being wrapped, and only the synchronized
            // wrapper is cached.
            handle.setBase64Type(0);
            promoteInfoHandle = FileUtils.synchronizedHandle(handle);
            return promoteInfoHandle;
        } else {
            return null;
        }
    }

    public static synchronized String getCurrentInstallationId() {
        return getCurrentInstallation().getInstallationId();
    }

    public static synchronized Date getInstallationCreatedAt() {
        Date createdAt = null;
        ZCloudInstallation installation = getCurrentInstallation();
        if (installation.getCreatedAt() != null) {
            // Returns a new Date with the same time, so callers cannot change the object's own
            // createdAt.
            createdAt = new Date(installation.getCreatedAt().getTime());
        } else {
            if (FileUtils.isSDCardEnabled()) {
                FileHandle handle = getCurrentInstallationHandle();
                JSONObject json = handle.readJSONObject();
                if (json != null) {
                    String installationId = json.optString("installationId");
                    // The cached createdAt is used only when the file belongs to the same
                    // installation id. Otherwise the result stays null.
                    if (installation.getInstallationId().equals(installationId)) {
                        createdAt = ZCloudUtils.stringToDate(json.optString("createdAt"));
                    }
                }
            }
        }
        return createdAt;
    }

    public static synchronized String getCurrentDownloadChannel() {
        ZCloudInstallation installation = getCurrentInstallation();
        // Falls back to the manifest channel when updateDownloadChannel has not stored one yet.
        return (installation.has("downloadChannel")) ? (String) installation
                .getString("downloadChannel") : ManifestInfo
                .getChannel(ZCloudConfig.getApplicationContext());
    }

    /**
     * Only the stored copies of the id are removed. On the next loadInstallationId, preferences
     * and file are both empty, so a new UUID replaces the current object's id and is written back
     * to both.
     */
    public static synchronized void clearStoredInstallation() {
        if (FileUtils.isSDCardEnabled()) {
            FileHandle handle = getInstallFileHandle();
            handle.delete();
        }
        PreferencesUtils.remove(ZCloudConfig.getApplicationContext(),
                ZCloudConfig.getClassName(), "installationId");
    }

    static synchronized FileHandle getInstallFileHandle() {
        return FileUtils.absoulte(ZCloudConfig.getSdCardRootDir(), getInstallFileName());
    }

    private boolean isPackageName(String packageNameNow) {
        return ((ZCloudConfig.getApplicationContext()
                .getPackageName().equals(packageNameNow)));
    }

    /**
     * Shorthand for the base installation class.
     */
    public static ZCloudInstallation getCurrentInstallation() {
        return getCurrentInstallation(ZCloudInstallation.class);
    }

    /**
     * Get the current installation object for this device.
     *
     * @return An installation object.
     */
    public static synchronized <T extends ZCloudInstallation> T getCurrentInstallation(Class<T> clazz) {
        ZCloudConfig.checkInitialized();

        if (currentInstallation != null) {
            // Class.cast throws ClassCastException if the cached instance is not of the requested
            // type.
            return clazz.cast(currentInstallation);
        }

        FileHandle handle = FileUtils.absoulte(ZCloudConfig.getPrivateDir(),
                "currentInstallation");
        if (handle.exist()) {
            JSONObject json = handle.readJSONObject();
            // An existing but empty or unreadable cache file is ignored, and a fresh instance is
            // built below.
            if (json != null && json.length() > 0) {
                ZCloudInstallation installation = create(clazz);
                installation.restoreFromJSON(json);
                // A restored instance gets its id reconciled with preferences and file, but its
                // other fields are not refreshed here.
                installation.loadInstallationId();
                currentInstallation = installation;
            }
        }
        // Reached on first use when there is no cache file, or when the file was empty or
        // unreadable.
        if (currentInstallation == null) {
            if (clazz != null) {
                currentInstallation = create(clazz);
            } else {
                currentInstallation = create(ZCloudInstallation.class);
            }
            // A fresh instance is filled with id, time zone, app, device and channel data right
            // away.
            ZCloudInstallation.currentInstallation.refreshInstallationData();
        }

        assert clazz != null;
        return clazz.cast(ZCloudInstallation.currentInstallation);
    }

    /**
     * Creates a new ZCloudQuery for ZCloudInstallations.
     *
     * @return A ZCloudQuery for ZCloudInstallations
     */
    public static ZCloudQuery<ZCloudInstallation> getQuery() {
        return ZCloudQuery.getQuery(ZCloudInstallation.class);
    }

    /**
     * This SD-card file is what cacheCurrentInstallation writes and getInstallationCreatedAt
     * reads. It is separate from the private-dir file that getCurrentInstallation restores from.
     */
    static synchronized FileHandle getCurrentInstallationHandle() {
        FileHandle handle = FileUtils.absoulte(ZCloudConfig.getSdCardRootDir(),
                getCurrentInstallationFileName());
        handle.setBase64Type(0);
        return handle;
    }

    private boolean matchesAppDescription(String appName) {
        int desc = ZCloudConfig.getApplicationContext()
                .getApplicationInfo().descriptionRes;
        // A description resource id of 0 means the app declares no description, so no promotion
        // row can match.
        return desc != 0 && appName.equals(ZCloudConfig.getApplicationContext().getString(desc));
    }

    static void resetCurrentInstallation() {
        // Forces the next getCurrentInstallation to rebuild from the private cache file or from
        // scratch.
        currentInstallation = null;
    }

    private static String getCurrentInstallationFileName() {
        return ".currentInstallation_"
                + ZCloudConfig.getApplicationContext().getPackageName();
    }

    /**
     * The id is looked up in order: preferences, then the SD install file, then a new UUID. For
     * example, if preferences are empty, the file holds "abc" and the object has no id, the object
     * gets "abc", newlyCreated becomes true, and preferences now store "abc" too.
     */
    private void loadInstallationId() {
        ZCloudConfig.checkInitialized();
        Context context = ZCloudConfig.getApplicationContext();
        // Cleared first, so the flag stays false whenever the object had no id and storage had
        // none either.
        if (TextUtils.isEmpty(getInstallationId()))
            newlyCreated = false;

        String installationId = PreferencesUtils.getString(context,
                ZCloudConfig.getClassName(), "installationId", null);
        if (TextUtils.isEmpty(installationId) && FileUtils.isSDCardEnabled()) {
            FileUtils.FileHandle installHandle = getInstallFileHandle();
            if (installHandle.exist()) {
                installationId = installHandle.readString();
            }
        }
        if (TextUtils.isEmpty(installationId))
            installationId = ZCloudUtils.getUUID();
        else if (TextUtils.isEmpty(getInstallationId()))
            newlyCreated = true;
        // A put happens only when the id actually changes, keeping an unchanged id from being
        // marked as modified.
        if (!installationId.equals(getStoredInstallationId()))
            putInternal("installationId", installationId);
        // Both stores are rewritten on every call, so after this method they agree with the
        // object's id.
        if (FileUtils.isSDCardEnabled()) {
            FileUtils.FileHandle installHandle = getInstallFileHandle();
            installHandle.writeString(installationId);
        }
        PreferencesUtils.putString(context, ZCloudConfig.getClassName(),
                "installationId", installationId);
    }
}
