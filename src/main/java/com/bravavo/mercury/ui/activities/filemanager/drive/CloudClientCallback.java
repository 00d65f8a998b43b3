/*
 * Receives a connected cloud client once CloudProviderBase has built or found it.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import com.bravavo.clouddrive.CloudApi;

public interface CloudClientCallback {
	void onClientReady(CloudApi client);
}
