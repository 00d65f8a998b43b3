/*
 * Static entry points that each wrap an installation in an ObjectTask tagged GET_INSTALL, FETCH or
 * SAVE and execute it with the given callback.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.GetCallback;
import com.bravavo.zcloud.callback.SaveCallback;

import unnamed.ActionType;
import unnamed.ObjectTask;

public final class ZCloudInstallationManager {

	private ZCloudInstallationManager() {

	}

	public static void getInstallationInBackground(ZCloudInstallation installation, GetCallback<ZCloudInstallation> callback) {
		new ObjectTask<ZCloudInstallation>(ActionType.GET_INSTALL, installation).execute(callback);
	}

	public static <T extends ZCloudInstallation> void fetchInBackground(T object, GetCallback<T> callback) {
		new ObjectTask<T>(ActionType.FETCH, object).execute(callback);
	}

	public static <T extends ZCloudInstallation> void saveInBackground(T installation) {
		// Saves with a null callback, so no completion is reported to the caller.
		saveInBackground(installation, null);
	}

	public static <T extends ZCloudInstallation> void saveInBackground(T installation, SaveCallback callback) {
		new ObjectTask<T>(ActionType.SAVE, installation).execute(callback);
	}
}
