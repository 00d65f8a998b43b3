/*
 * Callback that PocketSyncManager.finishSync posts to the main thread.
 */
package com.bravavo.mercury.utils.db;

public interface PocketSyncListener {
	void onPocketSynced();
}
