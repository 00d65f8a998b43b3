/*
 * Handles the server fetch of an installation that the registrar treats as previously installed.
 * On success, any local device token is copied onto the downloaded record, which is marked for GCM
 * push and saved. On error code 101, the local installation is cleared and a new-install save
 * follows; other errors are ignored.
 */
package unnamed;

import app.leap.Installation;
import app.leap.InstallationApi;
import as.leap.callback.GenericHandler;
import as.leap.exception.CloudException;

class InstallCallback extends GenericHandler<Installation> {
    final Installation currentUser;
    final GcmRegistrar outer;
    InstallCallback(GcmRegistrar outer, Installation currentUser) {
        this.outer = outer;
        this.currentUser = currentUser;
    }

    @Override
    public void onDone(Installation downloadedInstallation, CloudException e) {
        if (e == null) {
            if (currentUser.hasDeviceToken()) {
                downloadedInstallation.setDeviceToken(currentUser.getDeviceToken());
                downloadedInstallation.setGcmPushType();
            }
            InstallationApi.save(downloadedInstallation);
        } else if (e.getCode() == 101) {
            Installation.clearCurrentInstallation();
            outer.onNewInstall(Installation.getCurrent());
        }
    }
}
