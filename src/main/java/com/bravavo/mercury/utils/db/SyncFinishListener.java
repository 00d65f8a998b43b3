/*
 * Callback that SyncManager.finishSync posts to the main thread.
 */
package com.bravavo.mercury.utils.db;

public interface SyncFinishListener {
	void onSyncFinished();
}
