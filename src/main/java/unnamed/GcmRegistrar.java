/*
 * Decides whether the device needs a GCM registration, and otherwise reconciles the local
 * installation record with the server. Each register call builds a fresh instance. When a GMS
 * version is configured and Play Services is available, the stored registration id is reused
 * unless the token, app version or sender ids have changed; in those cases GcmRegisterTask runs,
 * and its callback stores the values checked here. Without GMS or Play Services, checkInstallation
 * chooses a path from the installation's isNew and isIdValid flags.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Set;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import app.leap.Installation;
import app.leap.InstallationApi;
import app.leap.LeapLog;
import app.leap.LeapSdk;
import as.leap.utils.CommonUtils;
import as.leap.utils.PackageUtils;
import as.leap.utils.PreferenceUtils;
import as.leap.utils.SenderIds;

public class GcmRegistrar {
    final static String logTag = GcmRegistrar.class.getName();
    static String senderId = "YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcm;
    String registrationId;
    Context context;

    GcmRegistrar(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class, so concurrent calls run their checks one at a time; the
     * registration task itself finishes asynchronously after this method returns.
     */
    public synchronized static void register(Context context) {
        GcmRegistrar gcmRegister = new GcmRegistrar(context);

        if (!PackageUtils.hasGmsVersion(context)) {
            LeapLog.logError(logTag, "Should config Google play version first for using gcm.");
            gcmRegister.checkInstallation(context);
        } else if (gcmRegister.isPlayServicesAvailable(context)) {
            gcmRegister.gcm = GoogleCloudMessaging.getInstance(context);
            gcmRegister.registrationId = gcmRegister.getStoredRegistrationId(context);

            // getStoredRegistrationId returns "" for every reason to re-register, so isEmpty
            // covers them all; a non-empty id means no task is started.
            if (gcmRegister.registrationId.isEmpty()) {
                gcmRegister.startRegisterTask();
            }
        } else {
            LeapLog.logInfo(logTag, "Play Services are not available.");
            gcmRegister.checkInstallation(context);
        }
    }
    void onNewInstall(Installation installation) {
        LeapLog.logger.logInfo(logTag, "the application is new installed");
        InstallationApi.save(installation);
    }

    private static void onUpdatedOrReinstalled(boolean needsInstallCheck) {
        LeapLog.logger.logInfo(logTag, "the application may be updated or reinstalled");
        if (needsInstallCheck) {
            InstallationApi.save(Installation.getCurrent());
        }
    }

    /**
     * Reads the manifest meta-data value, which must start with "id:", then appends each
     * registered key not already in that list. For example, "id:111,222" with registered keys
     * {222, 333} yields "111,222,333". Returns null when meta-data is missing, when the value is
     * empty, or when the prefix is absent; only the last case is logged.
     */
    final String getSenderIds() {
        String gcmSenderId = null;

        Bundle metaData = PackageUtils.getMetaData(context);
        if (metaData != null) {
            String value = metaData.getString("com.las.push.gcm_sender_id");
            if (CommonUtils.isNotEmpty(value) && value.startsWith("id:")) {
                String senderIdsFromManifest = value.substring(3);
                String[] senderIds = senderIdsFromManifest.split(",");
                Set<String> registeredKeys = LeapSdk.getRegisteredKeys();
                StringBuilder ids = new StringBuilder();
                ids.append(senderIdsFromManifest);
                for(String key: registeredKeys) {
                    if (!Arrays.asList(senderIds).contains(key)) {
                        ids.append(",").append(key);
                    }
                }

                LeapLog.logger.logDebug(logTag, "using sender id " + ids.toString());
                gcmSenderId = ids.toString();
            } else if (CommonUtils.isNotEmpty(value)) {
                LeapLog.logError(logTag, "\"Found com.las.push.gcm_sender_id<meta-data> element with value \\\"\"" + value.toString() + "\"\\\", but the value is missing the expected \\\"id:\\\" \" + \"prefix.\")");
            }
        }
        return gcmSenderId;
    }

    private void onPreviouslyInstalled(Installation installation) {
        LeapLog.logger.logInfo(logTag, "the application may be installed before");
        // Fetches the server copy; InstallCallback merges the local token into it, or starts a new
        // install on error 101.
        InstallationApi.fetch(installation, new InstallCallback(this, installation));
    }

    private void startRegisterTask() {
        new GcmRegisterTask(this).execute(new Void[]{null, null, null});
    }

    private boolean needsInstallCheck(Context context) {
        // An existing installation needs saving again when the app version differs from the saved one.
        boolean result = false;
        Installation current =  Installation.getCurrent();
        if (!current.isNew()) {
            String version = PackageUtils.getVersionName(context);
            String savedVersion = current.getAppVersion();
            // A null saved version counts as different, so any non-empty current version triggers
            // the save.
            if (!TextUtils.isEmpty(version) && !version.equals(savedVersion)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns "" when there is no device token, when the version saved at registration differs
     * from the current one, or when the normalized sender ids differ from the saved ones. For
     * example, after an upgrade from 1.0 to 1.1, the saved "1.0" fails the check and registration
     * runs again.
     */
    private String getStoredRegistrationId(Context context) {
        String registrationId = Installation.getCurrent().getDeviceToken();
        if (TextUtils.isEmpty(registrationId)) {
            LeapLog.logger.logDebug(logTag, "Registration not found.");
            return "";
        }

        String registeredVersion = PreferenceUtils.getString2(context, LeapSdk.getConfigKey(), "gcm_appVersion", null);
        String currentVersion = PackageUtils.getVersionName(context);
        if (!currentVersion.equals(registeredVersion)) {
            LeapLog.logInfo(logTag, "App version has changed.");
            return "";
        }

        String registeredSenderId = PreferenceUtils.getString2(context, LeapSdk.getConfigKey(), "gcm_senderId", null);

        if (!SenderIds.normalize(getSenderIds()).equals(registeredSenderId)) {
            LeapLog.logInfo(logTag, "Sender id has changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Returns false for any non-success code and for any exception thrown by the check, and logs
     * whether the problem is user-recoverable.
     */
    private boolean isPlayServicesAvailable(Context context) {
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    LeapLog.logInfo(logTag, "Please download Google Play Services APK.");
                } else {
                    LeapLog.logInfo(logTag, "This device is not supported.");
                }
                return false;

            } else {
                return true;
            }
        } catch (Exception ex) {
            LeapLog.logInfo(logTag, "This device is not supported.");
            return false;
        }
    }

    /**
     * New with an invalid id saves a fresh record. New with a valid id is fetched as a prior
     * install. Not new with a valid id may be resaved after an upgrade. Not new with an invalid id
     * is only logged.
     */
    void checkInstallation(Context context) {
        Installation installation = Installation.getCurrent();

        if (installation.isNew() && !installation.isIdValid()) {
            onNewInstall(installation);
        } else if (installation.isNew()) {
            onPreviouslyInstalled(installation);
        } else if (installation.isIdValid()) {
            onUpdatedOrReinstalled(needsInstallCheck(context));
        } else {
            LeapLog.logger.logError(logTag, "unknown error occurs with installation");
        }
    }

}
