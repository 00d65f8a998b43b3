/*
 * Runs GCM registration off the main thread. doInBackground registers with the registrar's sender
 * ids, puts the token on the current installation and saves it; onPostExecute then logs the
 * resulting message. The task writes the registrar's gcm and registrationId fields, so that
 * instance is shared state. If anything throws, the installation is still saved, but without the
 * callback that records the version and sender ids.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import app.leap.Installation;
import app.leap.InstallationApi;
import app.leap.LeapLog;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {
    final GcmRegistrar registrar;

    GcmRegisterTask(GcmRegistrar registrar) {
        this.registrar = registrar;
    }

    protected String registerInBackground(Void... params) {
        String msg;
        try {
            // Creates the client only when the registrar does not already hold one.
            if (registrar.gcm == null) {
                registrar.gcm = GoogleCloudMessaging.getInstance(registrar.context);
            }

            String senderIds = registrar.getSenderIds();

            registrar.registrationId = registrar.gcm.register(senderIds);

            msg = "Device registered, registration ID=" + registrar.registrationId + ", using sender id " +
                    senderIds;

            Installation installation = Installation.getCurrent();
            installation.setDeviceToken(registrar.registrationId);
            installation.setGcmPushType();

            InstallationApi.save(installation, new GcmRegisterCallback(this, senderIds));
        } catch (Exception ex) {
            msg = "Error :" + ex.getMessage();
            InstallationApi.save(Installation.getCurrent());
        }
        return msg;
    }

    @Override
    protected String doInBackground(Void... params) {
        return registerInBackground(params);
    }

    @Override
    protected void onPostExecute(String msg) {
        logResult(msg);
    }

    protected void logResult(String msg) {
        LeapLog.logInfo(GcmRegistrar.logTag, "gcm register msg: " + msg);
    }
}
