/*
 * Handles completion of the installation save that follows a GCM registration. When the exception
 * is null, it stores the app version and the normalized sender ids in preferences under the SDK
 * config key.
 */
package unnamed;

import app.leap.LeapSdk;
import as.leap.callback.VoidHandler;
import as.leap.exception.CloudException;
import as.leap.utils.PackageUtils;
import as.leap.utils.PreferenceUtils;
import as.leap.utils.SenderIds;

class GcmRegisterCallback extends VoidHandler {
    final GcmRegisterTask task;
    final String senderIds;

    GcmRegisterCallback(GcmRegisterTask task, String senderIds) {
        this.task = task;
        this.senderIds = senderIds;
    }

    @Override
    public void onError(CloudException e) {
            // GcmRegistrar.getStoredRegistrationId later compares against these two stored values
            // to decide whether a saved registration id can be reused.
            if (e == null) {
                String appVersion = PackageUtils.getVersionName(LeapSdk.getContext());
                PreferenceUtils.putString2(LeapSdk.getContext(), LeapSdk.getConfigKey(), "gcm_appVersion", appVersion);
                PreferenceUtils.putString2(LeapSdk.getContext(), LeapSdk.getConfigKey(), "gcm_senderId", SenderIds.normalize(senderIds));
            }
        }
}
